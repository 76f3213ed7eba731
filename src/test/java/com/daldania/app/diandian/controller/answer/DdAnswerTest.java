/*
 * Robolectric tests that drive the question, answer, evaluation and gift screens, checking both
 * what the screens show and what the service then stores. setUp starts a host activity and
 * registers an asker and an answerer for each test; question and answer create data through
 * YzServiceImpl and return its id. Data must exist before logIn and before an activity is built,
 * because the screens load their lists while being set up. Each test then clicks views, waits with
 * idleUntil for finishing screens, rows or toasts, and reads the stored result back through the
 * service.
 */
package com.daldania.app.diandian.controller.answer;

import static com.daldania.app.diandian.FeedTestSupport.awaitToast;
import static com.daldania.app.diandian.FeedTestSupport.call;
import static com.daldania.app.diandian.FeedTestSupport.confirm;
import static com.daldania.app.diandian.FeedTestSupport.idleUntil;
import static com.daldania.app.diandian.FeedTestSupport.logIn;
import static com.daldania.app.diandian.FeedTestSupport.newUser;
import static com.daldania.app.diandian.FeedTestSupport.row;
import static com.daldania.app.diandian.controller.TradeSteps.next;
import static com.daldania.app.diandian.controller.TradeSteps.pickFromList;
import static com.daldania.app.diandian.controller.TradeSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.daldania.app.common.common.pojo.DdAnswer;
import com.daldania.app.common.common.pojo.DdQuestion;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.DdTokenUser;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.common.pojo.TypeEnum;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdRoomsSupport;
import com.daldania.app.diandian.FeedTestSupport;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.controller.add.DdAddAnswerActivity;
import com.daldania.app.diandian.controller.add.DdAddAnswerEvaluationActivity;
import com.daldania.app.diandian.controller.add.DdAddNoticeActivity;
import com.daldania.app.diandian.controller.add.DdAnswerTalentListActivity;
import com.daldania.app.diandian.controller.add.DdTypeListAnswerVisibleActivity;
import com.daldania.app.diandian.controller.add.DdTypeListForumActivity;
import com.daldania.app.diandian.controller.add.DdTypeListNoticeActivity;
import com.daldania.app.diandian.controller.add.DdTypeListScoreActivity;
import com.daldania.app.diandian.controller.me.DdMeGiftListActivity;
import com.daldania.app.diandian.controller.me.DdMeQaDetailListActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Questions, their answers and evaluations, and the answers screen. */
@RunWith(RobolectricTestRunner.class)
public class DdAnswerTest {

    /**
     * Host activity passed as the context to every service call made by the helpers and tests.
     */
    private Activity caller;
    private DdTokenUser asker;
    private DdTokenUser answerer;

    @Before
    public void setUp() {
        caller = FeedTestSupport.start();
        // The nicknames given here are the texts the tests later look for on screen, such as the
        // answerer in the talent list.
        asker = newUser(caller, "提问者");
        answerer = newUser(caller, "答主");
    }

    /**
     * Creates a question by the asker with the given type and blank media fields; the service's
     * data is turned to text and parsed, so it must be a plain integer such as 42, or Long.valueOf
     * throws NumberFormatException.
     */
    private Long question(String title, int type) {
        DdResult r = call(caller, (a, cb) -> YzServiceImpl.getInstance().createQuestion(a, asker.getToken(), title, "问题描述",
                "", "", "", "", "", type, cb));
        return Long.valueOf(r.getData().toString());
    }

    /**
     * Posts an answer as the given user, then reads page 1 (size 20) of the question's detail and
     * returns the first answer's id; it assumes the new answer comes first, which holds for a
     * question that has no other answer.
     */
    private Long answer(DdTokenUser by, Long questionId, String content) {
        call(caller, (a, cb) -> YzServiceImpl.getInstance().createAnswer(a, by.getToken(), questionId, 0, by.getUserid(), content,
                null, null, null, null, null, null, cb));
        DdQuestion q = (DdQuestion) call(caller, (a, cb) -> YzServiceImpl.getInstance().getQuestionDetailById(a, questionId, 0, 1, 20, cb)).getData();
        return q.getAnswers().get(0).getId();
    }

    @Test
    public void publishesAQuestionAndInvitesAnAnswerTalent() {
        // Gives the answerer an answer on record before the talent list is opened, since the test
        // expects that user in its row 0.
        answer(answerer, question("旧问题", 1), "答过一题");
        logIn(asker);
        // The IMAGES extra carries a JSON array of one local path, so the question is published
        // with a picture.
        DdAddNoticeActivity add = Robolectric.buildActivity(DdAddNoticeActivity.class,
                new Intent().putExtra("IMAGES", "[\"/sdcard/DCIM/q.jpg\"]")).setup().get();
        ((EditText) add.findViewById(R.id.noticeTitle)).setText("孩子怎么学数学");
        ((EditText) add.findViewById(R.id.noticeDes)).setText("三年级");
        // Picks row 3 of the notice-type list and row 0 of the forum list; the forum label must
        // then read the education forum's name.
        pickFromList(add, R.id.notice_type, DdTypeListNoticeActivity.class, 3);
        pickFromList(add, R.id.forum_box, DdTypeListForumActivity.class, 0);
        assertEquals("教育问答", text(add, R.id.forum_type));
        add.findViewById(R.id.toNoticeSave).performClick();
        idleUntil(add::isFinishing, "the question was not published");

        DdAnswerTalentListActivity talents = next(add, DdAnswerTalentListActivity.class);
        assertEquals(TypeEnum.ForumType.EDUCATION.getIndex(), talents.getIntent().getIntExtra("questionType", -1));
        View talent = row(talents.findViewById(R.id.recyclerview), 0);
        assertEquals("答主", text(talent, R.id.nickname));
        talent.findViewById(R.id.userbox).performClick();
        // Clicking a talent opens a confirmation dialog; the invitation is only sent once confirm
        // accepts it.
        confirm();
        idleUntil(talents::isFinishing, "the invitation was not sent");
        assertEquals("邀请成功", ShadowToast.getTextOfLatestToast());

        // The question's id is taken from the talent list's own extras, so this check ties the UI
        // flow to the record the service stored.
        Long questionId = talents.getIntent().getLongExtra("questionId", 0);
        DdQuestion posted = (DdQuestion) call(caller, (a, cb) -> YzServiceImpl.getInstance().getQuestionDetailById(a, questionId, 0, 1, 20, cb)).getData();
        assertEquals("孩子怎么学数学", posted.getTitle());
        assertEquals(TypeEnum.ForumType.EDUCATION.getIndex(), (int) posted.getQuestionType());
    }

    @Test
    public void answersAQuestionThatThenListsTheAnswerWhoseDetailOpens() {
        Long questionId = question("哪里好玩", 3);
        logIn(answerer);
        ActivityController<DdQuestionDetailActivity> detail = Robolectric.buildActivity(DdQuestionDetailActivity.class,
                new Intent().putExtra("id", questionId)).setup();
        // The question header is row 0 of questionRecyclerview; its answer button starts the
        // add-answer screen.
        row(detail.get().findViewById(R.id.questionRecyclerview), 0).findViewById(R.id.me_to_answer).performClick();
        DdAddAnswerActivity add = next(detail.get(), DdAddAnswerActivity.class);
        ((EditText) add.findViewById(R.id.noticeDes)).setText("去西湖");
        // Row 1 of the visibility list restricts the answer to the asker, as the label check below
        // shows.
        pickFromList(add, R.id.answer_visible_box, DdTypeListAnswerVisibleActivity.class, 1);
        assertEquals("仅提问者可见", text(add, R.id.answer_visible_type));
        add.findViewById(R.id.toNoticeSave).performClick();
        idleUntil(add::isFinishing, "the answer was not sent");
        assertEquals("回答成功", ShadowToast.getTextOfLatestToast());

        // The test relies on the detail screen loading its answers again when it is paused and
        // resumed; the new answer is then awaited in row 0 of the answer list.
        detail.pause().resume();
        View answerRow = row(detail.get().findViewById(R.id.recyclerview), 0);
        idleUntil(() -> "去西湖".equals(text(answerRow, R.id.des)), "the answer is not listed");

        DdQuestion q = (DdQuestion) call(caller, (a, cb) -> YzServiceImpl.getInstance().getQuestionDetailById(a, questionId, 0, 1, 20, cb)).getData();
        // The answer detail is opened straight from the stored id rather than from the list, and
        // shows the author's nickname with an @ prefix.
        DdAnswerDetailActivity answerDetail = Robolectric.buildActivity(DdAnswerDetailActivity.class,
                new Intent().putExtra("id", q.getAnswers().get(0).getId())).setup().get();
        View shown = row(answerDetail.findViewById(R.id.recyclerview), 0);
        assertEquals("去西湖", text(shown, R.id.des));
        assertEquals("@答主", text(shown, R.id.nickname));
    }

    @Test
    public void theAskerEvaluatesAnAnswerWithScoreAndPictureAndOpensTheEvaluation() {
        Long questionId = question("怎么做饭", 3);
        Long answerId = answer(answerer, questionId, "多练");
        logIn(asker);
        DdAnswerDetailActivity answerDetail = Robolectric.buildActivity(DdAnswerDetailActivity.class,
                new Intent().putExtra("id", answerId)).setup().get();
        View shownAnswer = row(answerDetail.findViewById(R.id.recyclerview), 0);
        // For the asker, an unevaluated answer offers an evaluation button; it is checked from the
        // answer detail and then from the question detail, and both must pass the answer's id.
        assertEquals("我要评价", text(shownAnswer, R.id.evaluation_status));
        shownAnswer.findViewById(R.id.evaluation_box).performClick();
        assertEquals((long) answerId, next(answerDetail, DdAddAnswerEvaluationActivity.class).getIntent().getLongExtra("answerId", 0));
        DdQuestionDetailActivity detail = Robolectric.buildActivity(DdQuestionDetailActivity.class,
                new Intent().putExtra("id", questionId)).setup().get();
        View answerRow = row(detail.findViewById(R.id.recyclerview), 0);
        assertEquals("我要评价", text(answerRow, R.id.evaluation_status));
        answerRow.findViewById(R.id.evaluation_box).performClick();
        DdAddAnswerEvaluationActivity evaluate = next(detail, DdAddAnswerEvaluationActivity.class);
        assertEquals((long) answerId, evaluate.getIntent().getLongExtra("answerId", 0));

        ((EditText) evaluate.findViewById(R.id.noticeTitle)).setText("很有用");
        ((EditText) evaluate.findViewById(R.id.noticeDes)).setText("照做成功了");
        // Row 3 of the score list is the good score: its label is checked here and its ScoreType
        // index is checked on the stored answer below.
        pickFromList(evaluate, R.id.answer_score_type, DdTypeListScoreActivity.class, 3);
        assertEquals("好评", text(evaluate, R.id.answer_score_type));
        evaluate.findViewById(R.id.to_picture).performClick();
        // The picture button starts a picker for a result; feeding back an IMAGES JSON array of
        // one path attaches that picture to the evaluation.
        ShadowActivity.IntentForResult picker = shadowOf(evaluate).getNextStartedActivityForResult();
        shadowOf(evaluate).receiveResult(picker.intent, 30002, new Intent().putExtra("IMAGES", "[\"/sdcard/DCIM/dish.jpg\"]"));
        evaluate.findViewById(R.id.toNoticeSave).performClick();
        idleUntil(evaluate::isFinishing, "the evaluation was not sent");
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        // Reads the answer back to confirm the score was stored, and opens the evaluation detail
        // with the evaluation id the answer now carries.
        DdAnswer rated = (DdAnswer) call(caller, (a, cb) -> YzServiceImpl.getInstance().getAnswerDetailById(a, answerId, cb)).getData();
        assertEquals(TypeEnum.ScoreType.GOOD.getIndex(), (int) rated.getEvaluationScore());
        DdEvaluationDetailActivity shown = Robolectric.buildActivity(DdEvaluationDetailActivity.class,
                new Intent().putExtra("id", rated.getEvaluationId())).setup().get();
        View evaluation = row(shown.findViewById(R.id.recyclerview), 0);
        assertEquals("很有用", text(evaluation, R.id.title));
        assertEquals("好评", text(evaluation, R.id.evaluation_score));
    }

    /**
     * Checks the order of the form checks: each save shows the message for the first empty field,
     * so filling one field at a time steps through title, description and score, and the screen
     * never closes.
     */
    @Test
    public void refusesAnEmptyAnswerAndAnEvaluationWithoutTitleTextOrScore() {
        logIn(answerer);
        DdAddAnswerActivity add = Robolectric.buildActivity(DdAddAnswerActivity.class,
                new Intent().putExtra("questionId", question("问题", 1))).setup().get();
        add.findViewById(R.id.toNoticeSave).performClick();
        assertEquals("请输入回答内容", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        DdAddAnswerEvaluationActivity evaluate = Robolectric.buildActivity(DdAddAnswerEvaluationActivity.class,
                new Intent().putExtra("answerId", 1L)).setup().get();
        evaluate.findViewById(R.id.toNoticeSave).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((EditText) evaluate.findViewById(R.id.noticeTitle)).setText("标题");
        evaluate.findViewById(R.id.toNoticeSave).performClick();
        assertEquals("请输入描述", ShadowToast.getTextOfLatestToast());
        ((EditText) evaluate.findViewById(R.id.noticeDes)).setText("描述");
        evaluate.findViewById(R.id.toNoticeSave).performClick();
        assertEquals("请选择评分", ShadowToast.getTextOfLatestToast());
        assertFalse(evaluate.isFinishing());
    }

    @Test
    public void theAnswersScreenListsQuestionsByTypeRefreshesAndLoadsMore() {
        // 21 education questions then one life question: the first page holds 20 rows and the
        // newest, the life question, is at the top.
        for (int i = 0; i < 21; i++) question("教育" + i, 1);
        question("生活", 3);
        DdAnswerActivity screen = Robolectric.buildActivity(DdAnswerActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        idleUntil(() -> list.getAdapter().getItemCount() == 20, "the first page is not shown");
        assertEquals("生活", text(row(list, 0), R.id.title));

        question("新问题", 2);
        ((SmartRefreshLayout) screen.findViewById(R.id.smartrefresh)).autoRefresh();
        idleUntil(() -> "新问题".equals(text(row(list, 0), R.id.title)), "the refresh does not show the new question");
        // Asks for one row per page only to learn the total number of questions; after scrolling
        // far past the end, a second page brings the list to 40 rows or to the total if fewer,
        // e.g. 23 if these are the only questions.
        long total = ((EUDataGridResult) call(caller, (a, cb) -> YzServiceImpl.getInstance()
                .searchQuestionList(a, null, null, 0, 0, 1, 1, cb)).getData()).getTotal();
        list.scrollBy(0, 100000);
        idleUntil(() -> list.getAdapter().getItemCount() == Math.min(40, total), "no second page was loaded");

        ((ViewGroup) screen.findViewById(R.id.linear)).getChildAt(3).performClick();
        idleUntil(() -> "生活".equals(text(row(list, 0), R.id.title)), "the life tab does not list its questions");
    }

    /** Row 0 of my Q&A detail list of type (我的问答 → 问答明细). */
    private static View qaRow(int type) {
        DdMeQaDetailListActivity list = Robolectric.buildActivity(DdMeQaDetailListActivity.class, new Intent().putExtra("type", type)).setup().get();
        return row(list.findViewById(R.id.recyclerview), 0);
    }

    @Test
    public void myQaDetailsShowTheAnswersEvaluationsAndScoresOfBothSides() {
        Long answerId = answer(answerer, question("学什么好", 1), "学编程");
        // The asker evaluates the answer with a score of 4 and sends the answerer one free gift as
        // a reward, so each detail list below has one row.
        call(caller, (a, cb) -> YzServiceImpl.getInstance().createEvaluationAnswer(a, asker.getToken(), answerId, 4, "有帮助", "讲得清楚",
                "", "", "", "", "", cb));
        call(caller, (a, cb) -> YzServiceImpl.getInstance().createAnswerReward(a, asker.getToken(), answerId, answerer.getUserid(),
                DdRoomsSupport.freeGift(asker.getToken()).getId(), 1, cb));
        logIn(asker);
        // Types 1 and 2 show the asker's side: answers to the asker's questions with their
        // evaluation status, and the evaluations the asker gave with title and score.
        View toMine = qaRow(1);
        assertEquals("学什么好", text(toMine, R.id.question_title));
        assertEquals("学编程", text(toMine, R.id.answer_content));
        assertEquals("已评价", text(toMine, R.id.evaluation_status));
        View rated = qaRow(2);
        assertEquals("学编程", text(rated, R.id.answer_content));
        assertEquals("有帮助", text(rated, R.id.evaluate_title));
        assertEquals("好评", text(rated, R.id.evaluation_score));

        logIn(answerer);
        // Types 3, 4 and 5 show the answerer's side; the free gift counts as 1 reward worth 0.00
        // coin, and the score summary for the education forum holds 1 evaluation of 4, averaging 4
        // / 1 = 4.0.
        View mine = qaRow(3);
        assertEquals("学编程", text(mine, R.id.answer_content));
        assertEquals("1", text(mine, R.id.reward_count));
        assertEquals("0.00", text(mine, R.id.reward_coin));
        View ratedMine = qaRow(4);
        assertEquals("学编程", text(ratedMine, R.id.answer_content));
        assertEquals("讲得清楚", text(ratedMine, R.id.evaluate_content));
        View score = qaRow(5);
        assertEquals("教育问答", text(score, R.id.type));
        assertEquals("1", text(score, R.id.count));
        assertEquals("4", text(score, R.id.score));
        assertEquals("4.0", text(score, R.id.average));
    }

    /** Taps the row's gift and sends the gift giftTitle from the box. */
    private static void sendGift(Activity screen, View row, String giftTitle) {
        // The gift button opens a popup window whose gift list loads asynchronously, so the gift's
        // title is awaited before its parent row is tapped to select it.
        row.findViewById(R.id.gift_box).performClick();
        View box = shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView gifts = box.findViewById(R.id.recyclerview);
        idleUntil(() -> DdRoomsSupport.findText(gifts, giftTitle) != null, "the gifts are not listed");
        ((View) DdRoomsSupport.findText(gifts, giftTitle).getParent()).performClick();
        box.findViewById(R.id.to_send).performClick();
        // Waits for the success toast, so the next send starts only after this one is stored.
        awaitToast("送礼成功");
    }

    @Test
    public void giftsFromTheQuestionAndTheAnswerDetailReachTheirAuthors() {
        // The question is by the asker and the answer by the answerer; a third user sends the same
        // free gift to both.
        Long questionId = question("送礼问题", 3);
        Long answerId = answer(answerer, questionId, "送礼回答");
        DdTokenUser giver = newUser(caller, "送礼者");
        String gift = DdRoomsSupport.freeGift(giver.getToken()).getTitle();
        logIn(giver);
        Activity q = Robolectric.buildActivity(DdQuestionDetailActivity.class, new Intent().putExtra("id", questionId)).setup().get();
        sendGift(q, row(q.findViewById(R.id.questionRecyclerview), 0), gift);
        Activity a = Robolectric.buildActivity(DdAnswerDetailActivity.class, new Intent().putExtra("id", answerId)).setup().get();
        sendGift(a, row(a.findViewById(R.id.recyclerview), 0), gift);

        // Each author's gift list of type 4 must show the gift under its source: the asker's for
        // the question, the answerer's for the answer.
        logIn(asker);
        DdRoomsSupport.awaitText(Robolectric.buildActivity(DdMeGiftListActivity.class, new Intent().putExtra("type", 4)).setup().get(), "提问");
        logIn(answerer);
        DdRoomsSupport.awaitText(Robolectric.buildActivity(DdMeGiftListActivity.class, new Intent().putExtra("type", 4)).setup().get(), "答案");
    }
}
