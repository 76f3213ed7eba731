/*
 * Lets a reviewer inspect one pending certification and approve or reject it. onCreate binds the
 * views and reads the certification type and id from the launching Intent, then requests the
 * record's detail from YzServiceImpl with the current user's token. The success callback parses
 * the response into the type-specific object, fills that type's text fields and image grids, and
 * shows the status line. When the status is pending, the agree and refuse controls appear; each
 * leads through a confirmation dialog to a review request that closes the screen when the server
 * answers with status 200.
 */
package com.daldania.app.diandian.controller.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daldania.app.common.common.adapter.RCommonAdapter;
import com.daldania.app.common.common.adapter.RCommonViewHolder;
import com.daldania.app.common.common.pojo.DdDiploma;
import com.daldania.app.common.common.pojo.DdIdentity;
import com.daldania.app.common.common.pojo.DdIncome;
import com.daldania.app.common.common.pojo.DdJob;
import com.daldania.app.common.common.pojo.DdProfessional;
import com.daldania.app.common.common.pojo.DdProperty;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.SoftKeyboardUtil;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.common.util.ImgShowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The section to show is chosen by certificationType: 1 identity, 2 job, 3 income, 4 property, 5
 * professional, 6 diploma. Only that type's box and image grids are made visible, and only its
 * detail object is ever filled.
 */
public class DdMeCertificationTaskDetailActivity extends DdBaseActivity {

    /**
     * Set from the Intent extra with a default of -1, which matches no branch, so a missing extra
     * leaves every section hidden and no fields filled.
     */
    private Integer certificationType;
    private Long certificationId;

    /**
     * Each of these six holds the parsed detail for its own type only; a given screen fills at
     * most one of them.
     */
    private DdIdentity identity;
    private DdJob job;
    private DdIncome income;
    private DdProperty property;
    private DdProfessional professional;
    private DdDiploma diploma;

    private LinearLayout img0Box;
    private RecyclerView img0Recycler;
    private RCommonAdapter my0Adapter;
    /**
     * img0List feeds the first image grid, which every type except identity shows. img1List feeds
     * the second grid, used only for property (type 4) car images. Both start as empty lists in
     * initAction and are replaced only when the server sends images.
     */
    private List<String> img0List;
    private LinearLayout img1Box;
    private RecyclerView img1Recycler;
    private RCommonAdapter my1Adapter;
    private List<String> img1List;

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
     * status, rejectInfo, agree and refuse are written by setStatusMsg and saveAlert. The
     * callbacks can reach them only after initAction has bound them.
     */
    private TextView status;
    private TextView rejectInfo;
    private Button agree;
    private Button refuse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_certification_task_detail);
        // initAction must run before initData: the detail callback writes straight into the view
        // fields and reads certificationType, and both are set in initAction. initView is empty,
        // so the real view binding happens in initAction.
        initView();
        initAction();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {

    }

    /**
     * Binds every view, reads the Intent extras and registers the two review buttons, so it also
     * acts as the view setup step.
     */
    private void initAction() {
        LinearLayout identityBox = findViewById(R.id.identity_box);
        LinearLayout jobBox = findViewById(R.id.job_box);
        LinearLayout incomeBox = findViewById(R.id.income_box);
        LinearLayout propertyBox = findViewById(R.id.property_box);
        LinearLayout professionalBox = findViewById(R.id.professional_box);
        LinearLayout diplomaBox = findViewById(R.id.diploma_box);

        img0List = new ArrayList<>();
        img1List = new ArrayList<>();
        img0Box = findViewById(R.id.img0_box);
        img1Box = findViewById(R.id.img1_box);
        img0Recycler = findViewById(R.id.img0_recycler);
        img1Recycler = findViewById(R.id.img1_recycler);

        // Both extras are read here rather than in initData because the visible sections depend on
        // the type before any data arrives.
        Intent intent = getIntent();
        certificationType = intent.getIntExtra("certificationType", -1);
        certificationId = intent.getLongExtra("certificationId", -1);
        // Property (type 4) is the only type that needs both image boxes, one for house images and
        // one for car images. Identity (type 1) shows no image box at all.
        if (certificationType == 1) {
            identityBox.setVisibility(View.VISIBLE);

        } else if (certificationType == 2) {
            jobBox.setVisibility(View.VISIBLE);
            img0Box.setVisibility(View.VISIBLE);

        } else if (certificationType == 3) {
            incomeBox.setVisibility(View.VISIBLE);
            img0Box.setVisibility(View.VISIBLE);

        } else if (certificationType == 4) {
            propertyBox.setVisibility(View.VISIBLE);
            img0Box.setVisibility(View.VISIBLE);
            img1Box.setVisibility(View.VISIBLE);

        } else if (certificationType == 5) {
            professionalBox.setVisibility(View.VISIBLE);
            img0Box.setVisibility(View.VISIBLE);
        } else if (certificationType == 6) {
            diplomaBox.setVisibility(View.VISIBLE);
            img0Box.setVisibility(View.VISIBLE);
        }

        fullName = findViewById(R.id.full_name);
        height = findViewById(R.id.height);
        age = findViewById(R.id.age);
        weight = findViewById(R.id.weight);
        starSign = findViewById(R.id.star_sign);
        company = findViewById(R.id.company);
        position = findViewById(R.id.position);
        amount = findViewById(R.id.amount);
        remark = findViewById(R.id.remark);
        houseProfile = findViewById(R.id.house_profile);
        houseValue = findViewById(R.id.house_value);
        carProfile = findViewById(R.id.car_profile);
        carValue = findViewById(R.id.car_value);
        professionalField = findViewById(R.id.professional_field);
        professionalName = findViewById(R.id.professional_name);
        professionalTitle = findViewById(R.id.professional_title);
        education = findViewById(R.id.education);
        graduateTime = findViewById(R.id.graduate_time);
        school = findViewById(R.id.school);

        status = findViewById(R.id.status);
        rejectInfo = findViewById(R.id.reject_info);
        agree = findViewById(R.id.agree);
        // Agree sends status 2 and refuse sends status 3. These match the codes getStatusName maps
        // to approved and rejected.
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAlert(2);
            }
        });
        refuse = findViewById(R.id.refuse);
        refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAlert(3);
            }
        });
    }

    private void initData() {
        getCertificationDetail();
    }

    /**
     * Builds the confirmation dialog for a review decision. Rejecting (3) needs a non-empty
     * reviewer note, otherwise a toast asks for one and no dialog appears. Approving (2) needs no
     * note.
     */
    public void saveAlert(Integer certificationStatus) {
        // The note is read once, when the button is pressed, and captured by the dialog listener.
        // Text edited while the dialog is open is not sent.
        String rejectInfoMsg = rejectInfo.getText().toString();
        String saveMsg = "";
        if (certificationStatus == 2) {
            saveMsg = "确认通过该认证?";
        } else if (certificationStatus == 3) {
            if (DdStringUtils.isEmpty(rejectInfoMsg)) {
                showToast("请输入审核备注！");
                return;
            }
            saveMsg = "确认拒绝该认证?";
        }
        // Only a tap on the positive button sends the request. The negative button just closes the
        // dialog.
        new AlertDialog.Builder(DdMeCertificationTaskDetailActivity.this, R.style.myCorDialog)
                .setTitle(saveMsg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reviewCertification(certificationStatus, rejectInfoMsg);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    /**
     * Sends the decision together with this screen's type and id and the stored user token. The
     * note goes along for approvals too, where it may be empty.
     */
    private void reviewCertification(Integer certificationStatus, String rejectInfoMsg) {
        // Hides the keyboard because the reviewer may still be typing in the note field when the
        // request is sent.
        SoftKeyboardUtil.hideSoftKeyboard(DdMeCertificationTaskDetailActivity.this);
        YzServiceImpl.getInstance().reviewCertification(DdMeCertificationTaskDetailActivity.this, UserHolder.getInstance().getUser().getToken(), certificationType,
                certificationId, certificationStatus, rejectInfoMsg, new DdResult.Callback() {
                    @Override
                    public void success(DdResult body) {
                        if (body != null && body.getStatus() == 200) {
                            showToast("操作成功");
                            finish();
                        } else if (body != null) {
                            // A null body shows nothing. A non-200 response keeps the screen open so
                            // the reviewer can try again.
                            showToast(body.getMsg());
                        }
                    }
                    @Override
                    public void failed(DdResult body) {
                    }
                });
    }

    /**
     * Fetches the record for certificationType and certificationId and fills the matching section.
     * If the body is null, the status is not 200 or the data is empty, the screen stays as it was
     * with the status line hidden. The failure callback changes nothing either.
     */
    private void getCertificationDetail() {
        YzServiceImpl.getInstance().getCertificationDetail(DdMeCertificationTaskDetailActivity.this, UserHolder.getInstance().getUser().getToken(), certificationType,
                certificationId, new DdResult.Callback() {
                    @Override
                    public void success(DdResult body) {
                        if (body != null && body.getStatus() == 200 && !DdStringUtils.isEmpty(body.getData())) {
                            if (certificationType == 1) {
                                // The data is serialized back to JSON and parsed into the type's
                                // class. This turns the generic response payload into a typed
                                // object with getters.
                                identity = JsonUtils.jsonToPojo(JsonUtils.objectToJson(body.getData()), DdIdentity.class);
                                fullName.setText(identity.getFullName());
                                height.setText(identity.getHeight());
                                age.setText(identity.getAge());
                                weight.setText(identity.getWeight());
                                starSign.setText(identity.getStarSign());
                                setStatusMsg(identity.getStatus(), identity.getRejectInfo());
                            } else if (certificationType == 2) {
                                job = JsonUtils.jsonToPojo(JsonUtils.objectToJson(body.getData()), DdJob.class);
                                company.setText(job.getCompany());
                                position.setText(job.getPosition());
                                setStatusMsg(job.getStatus(), job.getRejectInfo());
                                // The image list and grid are replaced only when the server
                                // returns at least one image. With none, the grid gets no adapter
                                // and stays empty.
                                if (job.getImages() != null && job.getImages().size() > 0) {
                                    img0List = job.getImages();
                                    doImg0Adapter();
                                }
                            } else if (certificationType == 3) {
                                income = JsonUtils.jsonToPojo(JsonUtils.objectToJson(body.getData()), DdIncome.class);
                                amount.setText(income.getAmount());
                                remark.setText(income.getRemark());
                                setStatusMsg(income.getStatus(), income.getRejectInfo());
                                if (income.getImages() != null && income.getImages().size() > 0) {
                                    img0List = income.getImages();
                                    doImg0Adapter();
                                }
                            } else if (certificationType == 4) {
                                property = JsonUtils.jsonToPojo(JsonUtils.objectToJson(body.getData()), DdProperty.class);
                                houseValue.setText(property.getHouseValue());
                                houseProfile.setText(property.getHouseProfile());
                                carValue.setText(property.getCarValue());
                                carProfile.setText(property.getCarProfile());
                                setStatusMsg(property.getStatus(), property.getRejectInfo());
                                // House images go to the first grid and car images to the second,
                                // each checked separately. For example, a property with two house
                                // images and no car images fills only the first grid.
                                if (property.getHouseImages() != null && property.getHouseImages().size() > 0) {
                                    img0List = property.getHouseImages();
                                    doImg0Adapter();
                                }
                                if (property.getCarImages() != null && property.getCarImages().size() > 0) {
                                    img1List = property.getCarImages();
                                    doImg1Adapter();
                                }
                            } else if (certificationType == 5) {
                                professional = JsonUtils.jsonToPojo(JsonUtils.objectToJson(body.getData()), DdProfessional.class);
                                professionalField.setText(professional.getProfessionalField());
                                professionalName.setText(professional.getProfessionalName());
                                professionalTitle.setText(professional.getProfessionalTitle());
                                setStatusMsg(professional.getStatus(), professional.getRejectInfo());
                                if (professional.getImages() != null && professional.getImages().size() > 0) {
                                    img0List = professional.getImages();
                                    doImg0Adapter();
                                }
                            } else if (certificationType == 6) {
                                diploma = JsonUtils.jsonToPojo(JsonUtils.objectToJson(body.getData()), DdDiploma.class);
                                education.setText(diploma.getEducation());
                                graduateTime.setText(diploma.getGraduateTime());
                                school.setText(diploma.getSchool());
                                setStatusMsg(diploma.getStatus(), diploma.getRejectInfo());
                                if (diploma.getImages() != null && diploma.getImages().size() > 0) {
                                    img0List = diploma.getImages();
                                    doImg0Adapter();
                                }
                            }
                            // The status line becomes visible for any accepted response, even when
                            // the type matched no branch and its text was never set.
                            status.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void failed(DdResult body) {
                    }
                });
    }

    /**
     * Writes the status label and, for a pending record (status 1), reveals the agree, refuse and
     * note controls. Approved or rejected records stay read-only.
     */
    private void setStatusMsg(Integer certStatus, String rejectMsg) {
        // The stored reject reason is appended only for rejected records. For example, status 3
        // with reason "blurry" gives "未通过-blurry", while status 2 gives just "审核通过".
        String statusMsg = getStatusName(certStatus) + (certStatus == 3 ? ("-" + rejectMsg) : "");
        status.setText(statusMsg);
        if (certStatus == 1) {
            agree.setVisibility(View.VISIBLE);
            refuse.setVisibility(View.VISIBLE);
            rejectInfo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps 1, 2 and 3 to pending, approved and rejected labels. Any other code gives an empty
     * string, so the status line shows nothing.
     */
    private String getStatusName(Integer certStatus) {
        return (certStatus == 1) ? "未审核" : (certStatus == 2) ? "审核通过" : (certStatus == 3) ? "未通过" : "";
    }

    /**
     * Shows img0List in a two-column vertical grid. The adapter and layout manager are created on
     * the first call only; each call, including the first, reloads the adapter through initData
     * and then appendDataSource.
     */
    private void doImg0Adapter() {
        if (my0Adapter == null) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
            gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
            img0Recycler.setLayoutManager(gridLayoutManager);
            img0Recycler.setItemAnimator(new DefaultItemAnimator());
            my0Adapter = new RCommonAdapter<String>(getApplicationContext(), R.layout.image_item) {
                @Override
                public void convert(final RCommonViewHolder holder, String t) {
                    holder.setImageUrl(getApplicationContext(), R.id.image, t);
                    holder.setImageResource(R.id.del, R.mipmap.close);
                    // The delete icon in the shared item layout is hidden because images here are
                    // view-only.
                    holder.getView(R.id.del).setVisibility(View.GONE);
                    holder.getView(R.id.image).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The adapter position and the img0List field are read at tap time, so
                            // the viewer gets the current list. For example, tapping the third
                            // tile passes position 2.
                            toShowImages(holder.getAdapterPosition(), img0List);
                        }
                    });
                }
            };
            img0Recycler.setAdapter(my0Adapter);
        }
        my0Adapter.initData();
        my0Adapter.appendDataSource(img0List);
    }

    /**
     * Same as doImg0Adapter, but for img1List and the second grid, which only property records
     * (type 4) fill.
     */
    private void doImg1Adapter() {
        if (my1Adapter == null) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
            gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
            img1Recycler.setLayoutManager(gridLayoutManager);
            img1Recycler.setItemAnimator(new DefaultItemAnimator());
            my1Adapter = new RCommonAdapter<String>(getApplicationContext(), R.layout.image_item) {
                @Override
                public void convert(final RCommonViewHolder holder, String t) {
                    holder.setImageUrl(getApplicationContext(), R.id.image, t);
                    holder.setImageResource(R.id.del, R.mipmap.close);
                    holder.getView(R.id.del).setVisibility(View.GONE);
                    holder.getView(R.id.image).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toShowImages(holder.getAdapterPosition(), img1List);
                        }
                    });
                }
            };
            img1Recycler.setAdapter(my1Adapter);
        }
        my1Adapter.initData();
        my1Adapter.appendDataSource(img1List);
    }

    /**
     * Opens the full-screen image viewer with the tapped position under "position" and the whole
     * list under "images", so the viewer can start on that image.
     */
    private void toShowImages(Integer imagePosition, List<String> images) {
        Intent intent = new Intent(DdMeCertificationTaskDetailActivity.this, ImgShowActivity.class);
        intent.putExtra("position", imagePosition);
        intent.putStringArrayListExtra("images", (ArrayList<String>) images);
        startActivity(intent);
        // Replaces the default activity transition with the app's fade animations for opening the
        // viewer.
        overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
    }
}
