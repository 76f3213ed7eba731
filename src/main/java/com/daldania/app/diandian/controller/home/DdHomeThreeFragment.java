/*
 * Shows a user's certification profile as six sections, each with a status icon and a detail box
 * that the code makes visible only when that section's data arrives. doAction binds every view in
 * initAction before initData reads the target user id from the intent, because the request
 * callbacks write straight into those view fields. toSetData sends one status request through
 * getUserCertificationInfo, which picks each section's icon. It also sends six detail requests,
 * types 1 to 6, and each reply fills one section and shows its box. The seven requests are
 * independent, so replies may land in any order, and pull-to-refresh sends all of them again.
 */
package com.daldania.app.diandian.controller.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.daldania.app.common.common.pojo.DdCertification;
import com.daldania.app.common.common.pojo.DdDiploma;
import com.daldania.app.common.common.pojo.DdIdentity;
import com.daldania.app.common.common.pojo.DdIncome;
import com.daldania.app.common.common.pojo.DdJob;
import com.daldania.app.common.common.pojo.DdProfessional;
import com.daldania.app.common.common.pojo.DdProperty;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseCFragment;
import com.daldania.app.diandian.R;

public class DdHomeThreeFragment extends DdBaseCFragment {

    /**
     * One container per certification section; the success callbacks only ever set these to
     * VISIBLE.
     */
    private LinearLayout identityBox;
    private LinearLayout jobBox;
    private LinearLayout incomeBox;
    private LinearLayout propertyBox;
    private LinearLayout professionalBox;
    private LinearLayout diplomaBox;
    /**
     * Status icons, each set to one of two images by getUserCertificationInfo.
     */
    private ImageView identityIcon;
    private ImageView jobIcon;
    private ImageView incomeIcon;
    private ImageView propertyIcon;
    private ImageView professionalIcon;
    private ImageView diplomaIcon;
    private LinearLayout noMoreBox;
    private TextView fullName;
    private TextView height;
    private TextView age;
    private TextView weight;
    private TextView starSign;
    private TextView company;
    private TextView position;
    private TextView amount;
    private TextView remark;
    private TextView houseProfile;
    private TextView houseValue;
    private TextView carProfile;
    private TextView carValue;
    private TextView professionalField;
    private TextView professionalName;
    private TextView professionalTitle;
    private TextView education;
    private TextView graduateTime;
    private TextView school;
    /**
     * Profile owner's id, 0L when the intent carries none; every request in this class sends it.
     */
    private Long homeUserid;
    /**
     * Most recently parsed detail for each certification type, replaced by each successful reply
     * of that type.
     */
    private DdIdentity identity;
    private DdJob job;
    private DdIncome income;
    private DdProperty property;
    private DdProfessional professional;
    private DdDiploma diploma;

    @Override
    protected int doLayout() {
        return R.layout.home_user_information;
    }

    @Override
    protected void doAction() {
        // Views must be bound first, because the requests started by initData fill these fields in
        // their callbacks.
        initAction();// ids
        initData();// data

    }

    private void initData() {
        homeUserid = getActivity().getIntent().getLongExtra("homeUserid", 0L);
        toSetData();
    }

    /**
     * Shared by the first load and pull-to-refresh, so both send the same seven requests.
     */
    private void toSetData() {
        getUserCertificationInfo();
        // Types 1 to 6 match the six branches in getCertificationDetail: identity, job, income,
        // property, professional and diploma.
        for(int i = 1; i <= 6; i++) {
            getCertificationDetail(i);
        }
    }


    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        toSetData();
        // Ends the refresh at once instead of waiting for the seven replies, which keep arriving
        // and updating views afterward.
        refreshlayout.finishRefresh();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The profile is a single page, so load-more is ended right away.
        refreshlayout.finishLoadmore();
    }

    /**
     * Looks up each view once from mainView; the callbacks below use these fields without null
     * checks.
     */
    private void initAction() {
        identityBox = (LinearLayout) mainView.findViewById(R.id.identity_box);
        jobBox = (LinearLayout) mainView.findViewById(R.id.job_box);
        incomeBox = (LinearLayout) mainView.findViewById(R.id.income_box);
        propertyBox = (LinearLayout) mainView.findViewById(R.id.property_box);
        professionalBox = (LinearLayout) mainView.findViewById(R.id.professional_box);
        diplomaBox = (LinearLayout) mainView.findViewById(R.id.diploma_box);

        identityIcon = (ImageView) mainView.findViewById(R.id.identity_icon);
        jobIcon = (ImageView) mainView.findViewById(R.id.job_icon);
        incomeIcon = (ImageView) mainView.findViewById(R.id.income_icon);
        propertyIcon = (ImageView) mainView.findViewById(R.id.property_icon);
        professionalIcon = (ImageView) mainView.findViewById(R.id.professional_icon);
        diplomaIcon = (ImageView) mainView.findViewById(R.id.diploma_icon);

        noMoreBox = (LinearLayout) mainView.findViewById(R.id.no_more_box);
        fullName = (TextView) mainView.findViewById(R.id.full_name);
        height = (TextView) mainView.findViewById(R.id.height);
        age = (TextView) mainView.findViewById(R.id.age);
        weight = (TextView) mainView.findViewById(R.id.weight);
        starSign = (TextView) mainView.findViewById(R.id.star_sign);
        company = (TextView) mainView.findViewById(R.id.company);
        position = (TextView) mainView.findViewById(R.id.position);
        amount = (TextView) mainView.findViewById(R.id.amount);
        remark = (TextView) mainView.findViewById(R.id.remark);
        houseProfile = (TextView) mainView.findViewById(R.id.house_profile);
        houseValue = (TextView) mainView.findViewById(R.id.house_value);
        carProfile = (TextView) mainView.findViewById(R.id.car_profile);
        carValue = (TextView) mainView.findViewById(R.id.car_value);
        professionalField = (TextView) mainView.findViewById(R.id.professional_field);
        professionalName = (TextView) mainView.findViewById(R.id.professional_name);
        professionalTitle = (TextView) mainView.findViewById(R.id.professional_title);
        education = (TextView) mainView.findViewById(R.id.education);
        graduateTime = (TextView) mainView.findViewById(R.id.graduate_time);
        school = (TextView) mainView.findViewById(R.id.school);

    }

    private void getCertificationDetail(Integer certificationType) {
        // With no signed-in user there is no token, so no detail request is sent and no section
        // box is shown by this method.
        if(UserHolder.getInstance().getUser() == null) {
            return;
        }
        // Sends the viewer's token together with the profile owner's id and the requested type.
        YzServiceImpl.getInstance().getUserCertificationDetail(getActivity(), UserHolder.getInstance().getUser().getToken(), this.homeUserid, certificationType, new DdResult.Callback() {
            @Override
            public void success(DdResult DdResult) {
                // A reply is used only if it is non-null, has status 200 and DdStringUtils.isEmpty
                // does not report its data empty; any other reply leaves the views unchanged.
                if(DdResult != null) {
                    if(DdResult.getStatus() == 200) {
                        if(!DdStringUtils.isEmpty(DdResult.getData())) {
                            // certificationType is an Integer compared with int literals, so it is
                            // unboxed here; callers pass only 1 to 6. Each branch round-trips the
                            // data through JSON into its typed class, fills that section's text
                            // views, then shows its box. For example, type 3 parses a DdIncome,
                            // sets amount and remark and makes incomeBox visible.
                            if(certificationType == 1) {
                                identity = JsonUtils.jsonToPojo(JsonUtils.objectToJson(DdResult.getData()), DdIdentity.class);
                                fullName.setText(identity.getFullName());
                                height.setText(identity.getHeight());
                                age.setText(identity.getAge());
                                weight.setText(identity.getWeight());
                                starSign.setText(identity.getStarSign());
                                // The box is shown only after its text views are set, so it never
                                // appears with only part of its text filled in.
                                identityBox.setVisibility(View.VISIBLE);
                            } else if (certificationType == 2) {
                                job = JsonUtils.jsonToPojo(JsonUtils.objectToJson(DdResult.getData()), DdJob.class);
                                company.setText(job.getCompany());
                                position.setText(job.getPosition());
                                jobBox.setVisibility(View.VISIBLE);
                            } else if (certificationType == 3) {
                                income = JsonUtils.jsonToPojo(JsonUtils.objectToJson(DdResult.getData()), DdIncome.class);
                                amount.setText(income.getAmount());
                                remark.setText(income.getRemark());
                                incomeBox.setVisibility(View.VISIBLE);
                            } else if (certificationType == 4) {
                                property = JsonUtils.jsonToPojo(JsonUtils.objectToJson(DdResult.getData()), DdProperty.class);
                                houseValue.setText(property.getHouseValue());
                                houseProfile.setText(property.getHouseProfile());
                                carValue.setText(property.getCarValue());
                                carProfile.setText(property.getCarProfile());
                                propertyBox.setVisibility(View.VISIBLE);
                            } else if (certificationType == 5) {
                                professional = JsonUtils.jsonToPojo(JsonUtils.objectToJson(DdResult.getData()), DdProfessional.class);
                                professionalField.setText(professional.getProfessionalField());
                                professionalName.setText(professional.getProfessionalName());
                                professionalTitle.setText(professional.getProfessionalTitle());
                                professionalBox.setVisibility(View.VISIBLE);
                            } else if (certificationType == 6) {
                                diploma = JsonUtils.jsonToPojo(JsonUtils.objectToJson(DdResult.getData()), DdDiploma.class);
                                education.setText(diploma.getEducation());
                                graduateTime.setText(diploma.getGraduateTime());
                                school.setText(diploma.getSchool());
                                diplomaBox.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }

            @Override
            public void failed(DdResult DdResult) {

            }
        });
    }

    private void getUserCertificationInfo() {
        // Unlike the detail requests, this call sends no token, so it runs even when no user is
        // signed in.
        YzServiceImpl.getInstance().getUserCertificationInfo(getActivity(), this.homeUserid, new DdResult.Callback() {
            @Override
            public void success(DdResult DdResult) {
                if(DdResult != null) {
                    if(DdResult.getStatus() == 200) {
                        if(!DdStringUtils.isEmpty(DdResult.getData())) {
                            // The data is cast straight to DdCertification here, not converted
                            // through JSON as the detail replies are.
                            DdCertification item = (DdCertification) DdResult.getData();
                            if(item != null) {
                                // Each flag chooses between two images: a value of 1 picks the
                                // plain-numbered icon (identity 1 gives ce_1), and any other value
                                // picks the zero-prefixed one (identity 0 gives ce_01). The same
                                // rule repeats for job through diploma, numbered 2 to 6.
                                if(item.getIdentity() == 1) {
                                    identityIcon.setImageResource(R.mipmap.ce_1);
                                } else {
                                    identityIcon.setImageResource(R.mipmap.ce_01);
                                }
                                if(item.getJob() == 1) {
                                    jobIcon.setImageResource(R.mipmap.ce_2);
                                } else {
                                    jobIcon.setImageResource(R.mipmap.ce_02);
                                }
                                if(item.getIncome() == 1) {
                                    incomeIcon.setImageResource(R.mipmap.ce_3);
                                } else {
                                    incomeIcon.setImageResource(R.mipmap.ce_03);
                                }
                                if(item.getProperty() == 1) {
                                    propertyIcon.setImageResource(R.mipmap.ce_4);
                                } else {
                                    propertyIcon.setImageResource(R.mipmap.ce_04);
                                }
                                if(item.getProfessional() == 1) {
                                    professionalIcon.setImageResource(R.mipmap.ce_5);
                                } else {
                                    professionalIcon.setImageResource(R.mipmap.ce_05);
                                }
                                if(item.getDiploma() == 1) {
                                    diplomaIcon.setImageResource(R.mipmap.ce_6);
                                } else {
                                    diplomaIcon.setImageResource(R.mipmap.ce_06);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void failed(DdResult DdResult) {

            }
        });
    }
}
