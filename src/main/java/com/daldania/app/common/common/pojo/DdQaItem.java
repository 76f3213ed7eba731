/*
 * Holds one row of a user's own questions and answers. It has the row's own id, title and text,
 * the related question and answer with their ids and text, an evaluation status, a score, reward
 * figures and a creation time. Jackson maps it from JSON, skips unknown keys and leaves any absent
 * field null.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * 我的问答列表项
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdQaItem {

    /**
     * id, title and content describe the row itself, separately from the question and answer
     * fields below. Nothing here says whether they copy either of those.
     */
    private Long id;
    private String title;
    private String content;
    private Long questionId;
    private String questionTitle;
    private String questionContent;
    //见 TypeEnum.ForumType
    private Integer questionType;
    /**
     * The question and answer parts are independent. Any of them may be null when the JSON omits
     * it, so each needs its own null check.
     */
    private Long answerId;
    private String answerTitle;
    private String answerContent;
    /**
     * evaluationStatus is a raw Integer with no enum reference, unlike questionType and score.
     */
    private Integer evaluationStatus;
    //见 TypeEnum.ScoreType
    private Integer score;
    /**
     * rewardCount and rewardCoin are independent values, and this class derives neither from the
     * other.
     */
    private Long rewardCount;
    private Long rewardCoin;
    private Date createTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(Long questionId) {
        this.questionId = questionId;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public void setQuestionTitle(String questionTitle) {
        this.questionTitle = questionTitle;
    }

    public String getQuestionContent() {
        return questionContent;
    }

    public void setQuestionContent(String questionContent) {
        this.questionContent = questionContent;
    }

    public Integer getQuestionType() {
        return questionType;
    }

    public void setQuestionType(Integer questionType) {
        this.questionType = questionType;
    }

    public Long getAnswerId() {
        return answerId;
    }

    public void setAnswerId(Long answerId) {
        this.answerId = answerId;
    }

    public String getAnswerTitle() {
        return answerTitle;
    }

    public void setAnswerTitle(String answerTitle) {
        this.answerTitle = answerTitle;
    }

    public String getAnswerContent() {
        return answerContent;
    }

    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
    }

    public Integer getEvaluationStatus() {
        return evaluationStatus;
    }

    public void setEvaluationStatus(Integer evaluationStatus) {
        this.evaluationStatus = evaluationStatus;
    }

    /**
     * Holds a code defined by TypeEnum.ScoreType, unlike DdQaScore.score, which is a Long with no
     * enum reference.
     */
    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public Long getRewardCount() {
        return rewardCount;
    }

    public void setRewardCount(Long rewardCount) {
        this.rewardCount = rewardCount;
    }

    public Long getRewardCoin() {
        return rewardCoin;
    }

    public void setRewardCoin(Long rewardCoin) {
        this.rewardCoin = rewardCoin;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
