/*
 * Lets the signed-in user view, submit, update or delete one certification record of one of six
 * kinds (identity, job, income, property, professional, diploma), chosen by the integer intent
 * extra "certificationType". In onCreate, initAction finds the views, reads the type and shows the
 * matching form section. initData then fetches any existing record of that type through
 * YzServiceImpl with the user's token, fills the form and sets that type's IsHove flag. Confirming
 * a save sends create when no record was loaded and change when one was, using the loaded object
 * as the base; delete also needs a confirmation dialog. Photos chosen in TCPicturePickerActivity
 * come back through onActivityResult, are appended to one of two string lists and are shown in
 * two-column grids whose delete buttons remove each entry from both the adapter and the list.
 */
package com.daldania.app.diandian.controller.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.daldania.app.common.common.pojo.DdResources;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.SoftKeyboardUtil;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.common.picker.PickerPopWindow;
import com.daldania.app.diandian.common.picker.PickerScrollView;
import com.daldania.app.diandian.union.ugsv.videochoose.TCPicturePickerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements PickerPopWindow.ViewClickListener so that the popup built in setPopup calls
 * doPickerAction back with its inflated content view.
 */
public class DdMeCertificationDoActivity extends DdBaseActivity implements PickerPopWindow.ViewClickListener {

    /**
     * Stays -1 until initAction reads the extra. Only 1 to 6 select a section. Any other value
     * shows no section and loads nothing, and the save and remove dialogs then do nothing on
     * confirm.
     */
    private int certificationType = -1;

    /**
     * Each record field pairs with the IsHove flag below it. The record is the object loaded from
     * the server, or created at save time, and the flag becomes true only after a load succeeds.
     */
    private DdIdentity identity;
    /**
     * Read by saveIdentity: false sends createIdentity, true sends changeIdentity and also lets a
     * star sign not found in starSignList keep its stored value.
     */
    private boolean identityIsHove;
    private DdJob job;
    private boolean jobIsHove;
    private DdIncome income;
    private boolean incomeIsHove;
    private DdProperty property;
    private boolean propertyIsHove;
    private DdProfessional professional;
    private boolean professionalIsHove;
    private DdDiploma diploma;
    private boolean diplomaIsHove;

    /**
     * Built only in initData for type 1. saveIdentity and the star-sign picker use it, and both
     * are reached only for that type.
     */
    private List<String> starSignList;
    /**
     * Selects what the picker popup shows and where its confirmed value goes. Only 0 (star sign)
     * is ever set or checked.
     */
    private int thisPopType;
    /**
     * Holds the picker's current choice until the user confirms it. initData presets it to the
     * first sign, and the picker's select listener overwrites it.
     */
    private String thisPopVal;

    private TextView status;
    private TextView starSign;
    /**
     * All sections share these fields. The save methods read only the fields of the section that
     * certificationType made visible.
     */
    private EditText fullName, height, age, weight, company, position, amount, remark,
            houseValue, houseProfile, carValue, carProfile,
            professionalField, professionalName, professionalTitle,
            education, graduateTime, school;
    private Button toSave;
    private Button del;
    private Button invite;

    /**
     * img0List is the single photo list for types 2, 3, 5 and 6 and the house photos for type 4.
     * img1List is used only by type 4, for car photos. The save methods send these lists as they
     * stand.
     */
    private List<String> img0List, img1List;
    private LinearLayout img0Box, img1Box;
    private RecyclerView img0Recycler, img1Recycler;
    private ImageView img0Add, img1Add;
    /**
     * Both adapters stay null until doImg0Adapter or doImg1Adapter first runs, which then creates
     * them and attaches them to their RecyclerView.
     */
    private RCommonAdapter my0Adapter, my1Adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come first, because initAction finds every view in this layout.
        setContentView(R.layout.me_certification_do);
        initView();
        // Must run before initData, because it reads certificationType, and initData branches on
        // that value and fills views that initAction finds.
        initAction();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Has no body. All view lookups and listeners are set up in initAction.
     */
    private void initView() {
    }

    private void initAction() {
        LinearLayout identityBox = findViewById(R.id.identity_box);
        LinearLayout jobBox = findViewById(R.id.job_box);
        LinearLayout incomeBox = findViewById(R.id.income_box);
        LinearLayout propertyBox = findViewById(R.id.property_box);
        LinearLayout professionalBox = findViewById(R.id.professional_box);
        LinearLayout diplomaBox = findViewById(R.id.diploma_box);

        // Created here so that onActivityResult always has a list to append to, even when no
        // record is loaded or the loaded one has no images.
        img0List = new ArrayList<>();
        img1List = new ArrayList<>();
        img0Box = findViewById(R.id.img0_box);
        img1Box = findViewById(R.id.img1_box);
        img0Recycler = findViewById(R.id.img0_recycler);
        img1Recycler = findViewById(R.id.img1_recycler);
        img0Add = findViewById(R.id.img0_add);
        img1Add = findViewById(R.id.img1_add);

        img0Add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request code is also sent as the extra "PHOTO_ACTION_CODE". onActivityResult
                // accepts the result only if the picker returns this same value as its result
                // code.
                Intent i = new Intent(getApplication(), TCPicturePickerActivity.class);
                i.putExtra("PHOTO_TYPE", 1);
                i.putExtra("PHOTO_ACTION_ISDO_RESULT", true);
                i.putExtra("PHOTO_ACTION_CODE", DdResources.DD_RESULTCODE_CERTIFICATION_IMG0);
                startActivityForResult(i, DdResources.DD_RESULTCODE_CERTIFICATION_IMG0);
            }
        });

        // Same as img0Add, but with the IMG1 code, so the returned images go to img1List (car
        // photos).
        img1Add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplication(), TCPicturePickerActivity.class);
                i.putExtra("PHOTO_TYPE", 1);
                i.putExtra("PHOTO_ACTION_ISDO_RESULT", true);
                i.putExtra("PHOTO_ACTION_CODE", DdResources.DD_RESULTCODE_CERTIFICATION_IMG1);
                startActivityForResult(i, DdResources.DD_RESULTCODE_CERTIFICATION_IMG1);
            }
        });

        // Falls back to -1 when the extra is missing, and the chain below then leaves every
        // section as the layout defines it.
        certificationType = getIntent().getIntExtra("certificationType", -1);
        // Type 1 shows the identity box with no photo grid. Types 2, 3, 5 and 6 each add the first
        // photo grid, and type 4 adds both grids, for house and car photos.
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

        starSign = findViewById(R.id.star_sign);
        // Tapping the star-sign field opens the picker instead of typing. Hiding the keyboard
        // first keeps it from covering the bottom popup.
        starSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftKeyboardUtil.hideSoftKeyboard(DdMeCertificationDoActivity.this);
                // Set before setPopup, because doPickerAction reads it to decide which list to
                // load into the picker.
                thisPopType = 0;
                setPopup(v);
            }
        });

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

        toSave = findViewById(R.id.to_save);
        // Save goes through the confirmation dialog in saveAlert, which picks the save method for
        // the current type.
        toSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAlert();
            }
        });

        del = findViewById(R.id.del);
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeAlert();
            }
        });

        // The invite button becomes visible only when a loaded record has status 1. It opens the
        // invite screen for this type and closes this one.
        invite = findViewById(R.id.invite);
        invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toInvite();
            }
        });

        status = findViewById(R.id.status);
    }

    /**
     * Every branch starts an asynchronous load. The form stays empty and the IsHove flag stays
     * false unless the server returns a record.
     */
    private void initData() {
        if (certificationType == 1) {
            // The twelve zodiac signs in their usual order. saveIdentity sends a sign as its index
            // in this list, so reordering or changing entries changes the values sent.
            starSignList = new ArrayList<>();
            starSignList.add("白羊座");
            starSignList.add("金牛座");
            starSignList.add("双子座");
            starSignList.add("巨蟹座");
            starSignList.add("狮子座");
            starSignList.add("处女座");
            starSignList.add("天秤座");
            starSignList.add("天蝎座");
            starSignList.add("射手座");
            starSignList.add("摩羯座");
            starSignList.add("水瓶座");
            starSignList.add("双鱼座");
            // Matches the picker's setSelected(0), so confirming without scrolling still yields
            // the first sign.
            thisPopVal = starSignList.get(0);

            getMyIdentity();
        } else if (certificationType == 2) {
            getMyJob();
        } else if (certificationType == 3) {
            getMyIncome();
        } else if (certificationType == 4) {
            getMyProperty();
        } else if (certificationType == 5) {
            getMyProfessional();
        } else if (certificationType == 6) {
            getMyDiploma();
        }
    }

    /*弹出层部分*/
    private  void setPopup(View v) {
        // Popup height is 18.6% of the screen height, rounded. For example, a 2340-pixel-tall
        // screen gives round(435.24) = 435 px. A width of -1 means match parent.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int rootH = dm.heightPixels;
        // build(this) registers this activity as the click listener, so the builder calls
        // doPickerAction with the inflated picker_pop_selector view. The popup is anchored to the
        // tapped view v.
        PickerPopWindow.newBuilder().setView(R.layout.picker_pop_selector).setAnimationStyle(R.style.popWindowAnim)
                .setBackgroundDrawable(new BitmapDrawable()).setSize(-1, Math.round(rootH * 0.186f))
                .setViewOnClickListener(this).setBackgroundDarkEnable(true).setBackgroundAlpha(0.7f).setBackgroundDrawable(new ColorDrawable(999999)).build(this)
                .showAsBottom(v);
    }

    @Override
    public void doPickerAction(PopupWindow mPopupWindow, View view, int layoutId) {
        // Ignores any other layout id, so only the picker_pop_selector popup gets wired here.
        if (layoutId == R.layout.picker_pop_selector) {
            PickerScrollView mPickerTwoScrollView = view.findViewById(R.id.picker_age);
            // Turns off looping, so the list stops at the first and last sign instead of wrapping
            // around.
            mPickerTwoScrollView.setIsLoop(false);
            // Loads the star signs only when the popup was opened for them (type 0).
            if (thisPopType == 0) mPickerTwoScrollView.setData(starSignList);
            // Opens on the first entry each time, whatever text the star-sign field shows now.
            mPickerTwoScrollView.setSelected(0);
            mPickerTwoScrollView.setOnSelectListener(new PickerScrollView.onSelectListener() {
                @Override
                public void onSelect(String pickers) {
                    // Only records the choice. The field changes when the user presses enter, so
                    // cancel discards the scroll.
                    thisPopVal = pickers;
                }
            });
            TextView pop_enter = view.findViewById(R.id.pop_enter);
            pop_enter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPopupWindow.dismiss();
                    // Writes the last selected value into starSign. saveIdentity later maps that
                    // text back to its index in starSignList.
                    if (thisPopType == 0) {
                        starSign.setText(thisPopVal);
                    }
                }
            });
            TextView popCancel = view.findViewById(R.id.pop_cancel);
            popCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closes without touching starSign, so the field keeps its earlier value.
                    mPopupWindow.dismiss();
                }
            });
        }
    }

    /*提交与删除*/
    public void saveAlert() {
        // Hides the keyboard first so the dialog is not covered. Nothing is sent until the user
        // confirms.
        SoftKeyboardUtil.hideSoftKeyboard(DdMeCertificationDoActivity.this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.myCorDialog);
        builder.setTitle("确定提交该认证？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Chooses the save method from certificationType. A type outside 1 to 6
                        // closes the dialog with no request.
                        if (certificationType == 1) {
                            saveIdentity();
                        } else if (certificationType == 2) {
                            saveJob();
                        } else if (certificationType == 3) {
                            saveIncome();
                        } else if (certificationType == 4) {
                            saveProperty();
                        } else if (certificationType == 5) {
                            saveProfessional();
                        } else if (certificationType == 6) {
                            saveDiploma();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).show();
    }

    /**
     * Same dispatch as saveAlert, but calls the remove method for the type. Delete needs no form
     * data.
     */
    public void removeAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.myCorDialog);
        builder.setTitle("确定删除该认证？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (certificationType == 1) {
                            removeIdentity();
                        } else if (certificationType == 2) {
                            removeJob();
                        } else if (certificationType == 3) {
                            removeIncome();
                        } else if (certificationType == 4) {
                            removeProperty();
                        } else if (certificationType == 5) {
                            removeProfessional();
                        } else if (certificationType == 6) {
                            removeDiploma();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).show();
    }

    /*接口请求部分*/

    //身份
    private void getMyIdentity() {
        // Sends only the stored user token. The callback runs after the response, so the user can
        // tap before the form is filled.
        YzServiceImpl.getInstance().getMyIdentity(this, UserHolder.getInstance().getUser().getToken(),
                new DdResult.Callback() {
                    @Override
                    public void success(DdResult result) {
                        // Acts only when the status is 200 and DdStringUtils.isEmpty finds data
                        // present. Otherwise the form stays blank and a later save creates a new
                        // record.
                        if (result != null && result.getStatus() == 200 &&
                                !DdStringUtils.isEmpty(result.getData())) {
                            // Kept as the base for saveIdentity, so fields the form does not edit
                            // travel back to the server unchanged.
                            identity = (DdIdentity) result.getData();

                            fullName.setText(identity.getFullName());
                            height.setText(identity.getHeight());
                            age.setText(identity.getAge());
                            weight.setText(identity.getWeight());
                            // Shows the stored sign as the server sent it. If that text is not in
                            // starSignList, saveIdentity keeps the stored sign.
                            starSign.setText(identity.getStarSign());

                            // Fills the status line from the numeric status and reject reason
                            // through getStatusName.
                            status.setText(getStatusName(identity.getStatus(), identity.getRejectInfo()));
                            status.setVisibility(View.VISIBLE);

                            // Invite is offered only for status 1, which getStatusName shows as
                            // not yet reviewed. Delete is offered for any loaded record.
                            if (identity.getStatus() == 1) {
                                invite.setVisibility(View.VISIBLE);
                            }
                            del.setVisibility(View.VISIBLE);

                            // Marks the record as existing, so saveIdentity sends change instead
                            // of create.
                            identityIsHove = true;
                        }
                    }
                    @Override
                    public void failed(DdResult result) { }
                });
    }

    private void saveIdentity() {
        // Uses a new object when nothing was loaded. Otherwise it updates the loaded one, and its
        // other fields are sent as they were.
        if (identity == null) identity = new DdIdentity();
        identity.setFullName(fullName.getText().toString());
        identity.setHeight(height.getText().toString());
        identity.setAge(age.getText().toString());
        identity.setWeight(weight.getText().toString());
        // The sign is sent as its position in starSignList, not as its text. For example, "白羊座" is
        // sent as "0" and "双鱼座" as "11". If the shown text is not one of the twelve entries, such
        // as the value loaded from the server, indexOf gives -1. A loaded record then keeps its
        // stored sign, and a new record sends "-1".
        int signIndex = starSignList.indexOf(starSign.getText().toString());
        if (signIndex >= 0 || !identityIsHove) identity.setStarSign(String.valueOf(signIndex));
        if (!identityIsHove) {
            // Create path: on status 200 it shows a toast and moves on to the invite screen
            // through toInvite, which also closes this activity.
            YzServiceImpl.getInstance().createIdentity(this, UserHolder.getInstance().getUser().getToken(), identity,
                    new DdResult.Callback() {
                @Override
                public void success(DdResult result) {
                    if (result != null && result.getStatus() == 200) {
                        showToast("提交成功,请选择认证官认证");
                        toInvite();
                        finish();
                    } else {
                        // Shows the server's message for a non-200 status, or the fixed busy text
                        // when there is no result at all. The failed callback shows nothing.
                        showToast(result != null ? result.getMsg() : "系统繁忙");
                    }
                }
                @Override
                public void failed(DdResult result) { }
            });
        } else {
            // Change path: on success it shows a toast and closes, without opening the invite
            // screen.
            YzServiceImpl.getInstance().changeIdentity(this, UserHolder.getInstance().getUser().getToken(), identity,
                    new DdResult.Callback() {
                @Override
                public void success(DdResult result) {
                    if (result != null && result.getStatus() == 200) {
                        showToast("更新成功，审核中");
                        finish();
                    } else {
                        showToast(result != null ? result.getMsg() : "系统繁忙");
                    }
                }
                @Override
                public void failed(DdResult result) { }
            });
        }
    }

    /**
     * Sends only the token, with no record id or form data. On status 200 it shows a toast and
     * closes this activity.
     */
    private void removeIdentity() {
        YzServiceImpl.getInstance().removeIdentity(this, UserHolder.getInstance().getUser().getToken(),
                new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                if (result != null && result.getStatus() == 200) {
                    showToast("删除成功");
                    finish();
                } else {
                    showToast(result != null ? result.getMsg() : "系统繁忙");
                }
            }
            @Override
            public void failed(DdResult result) { }
        });
    }

    //工作
    private void getMyJob() {
        // Same flow as getMyIdentity for a job record, with an image list that fills the first
        // photo grid.
        YzServiceImpl.getInstance().getMyJob(this, UserHolder.getInstance().getUser().getToken(),
                new DdResult.Callback() {
                    @Override
                    public void success(DdResult result) {
                        if (result != null && result.getStatus() == 200 &&
                                !DdStringUtils.isEmpty(result.getData())) {
                            job = (DdJob) result.getData();

                            company.setText(job.getCompany());
                            position.setText(job.getPosition());

                            status.setText(getStatusName(job.getStatus(), job.getRejectInfo()));
                            status.setVisibility(View.VISIBLE);

                            if (job.getStatus() == 1) {
                                invite.setVisibility(View.VISIBLE);
                            }
                            // Replaces img0List only when the server sends at least one image.
                            // Otherwise the empty list from initAction stays in use.
                            if (job.getImages() != null && job.getImages().size() > 0) {
                                img0List = job.getImages();
                                doImg0Adapter();
                            }
                            del.setVisibility(View.VISIBLE);

                            // Marks the job as existing, so saveJob sends changeJob.
                            jobIsHove = true;
                        }
                    }
                    @Override
                    public void failed(DdResult result) { }
                });
    }

    /**
     * Copies company, position and the current first photo list into the job object, then creates
     * or changes it according to jobIsHove.
     */
    private void saveJob() {
        if (job == null) job = new DdJob();
        job.setCompany(company.getText().toString());
        job.setPosition(position.getText().toString());
        // Sends the list as it stands after picker additions and grid deletions. That can be an
        // empty list but never null, since initAction creates it.
        job.setImages(img0List);
        if (!jobIsHove) {
            YzServiceImpl.getInstance().createJob(this, UserHolder.getInstance().getUser().getToken(), job,
                    new DdResult.Callback() {
                        @Override
                        public void success(DdResult result) {
                            if (result != null && result.getStatus() == 200) {
                                showToast("提交成功,请选择认证官认证");
                                toInvite();
                                finish();
                            } else {
                                showToast(result != null ? result.getMsg() : "系统繁忙");
                            }
                        }
                        @Override
                        public void failed(DdResult result) { }
                    });
        } else {
            YzServiceImpl.getInstance().changeJob(this, UserHolder.getInstance().getUser().getToken(), job,
                    new DdResult.Callback() {
                        @Override
                        public void success(DdResult result) {
                            if (result != null && result.getStatus() == 200) {
                                showToast("更新成功，审核中");
                                finish();
                            } else {
                                showToast(result != null ? result.getMsg() : "系统繁忙");
                            }
                        }
                        @Override
                        public void failed(DdResult result) { }
                    });
        }
    }

    /**
     * Same delete flow as removeIdentity, for the job record.
     */
    private void removeJob() {
        YzServiceImpl.getInstance().removeJob(this, UserHolder.getInstance().getUser().getToken(),
                new DdResult.Callback() {
                    @Override
                    public void success(DdResult result) {
                        if (result != null && result.getStatus() == 200) {
                            showToast("删除成功");
                            finish();
                        } else {
                            showToast(result != null ? result.getMsg() : "系统繁忙");
                        }
                    }
                    @Override
                    public void failed(DdResult result) { }
                });
    }

    //收入
    private void getMyIncome() {
        // Same load flow as getMyJob for an income record: amount, remark and the first photo
        // list.
        YzServiceImpl.getInstance().getMyIncome(this, UserHolder.getInstance().getUser().getToken(),
                new DdResult.Callback() {
                    @Override
                    public void success(DdResult result) {
                        if (result != null && result.getStatus() == 200 &&
                                !DdStringUtils.isEmpty(result.getData())) {
                            income = (DdIncome) result.getData();

                            // The amount field holds whatever text the server sent. The save sends
                            // back the field text as a string, with no number parsing.
                            amount.setText(income.getAmount());
                            remark.setText(income.getRemark());

                            status.setText(getStatusName(income.getStatus(), income.getRejectInfo()));
                            status.setVisibility(View.VISIBLE);

                            if (income.getStatus() == 1) {
                                invite.setVisibility(View.VISIBLE);
                            }
                            if (income.getImages() != null && income.getImages().size() > 0) {
                                img0List = income.getImages();
                                doImg0Adapter();
                            }
                            del.setVisibility(View.VISIBLE);

                            // Marks the income as existing, so saveIncome sends changeIncome.
                            incomeIsHove = true;
                        }
                    }
                    @Override
                    public void failed(DdResult result) { }
                });
    }

    /**
     * Builds the income from amount, remark and img0List, then sends create or change according to
     * incomeIsHove. On success it follows the same toast and navigation as saveIdentity.
     */
    private void saveIncome() {
        if (income == null) income = new DdIncome();
        income.setAmount(amount.getText().toString());
        income.setRemark(remark.getText().toString());
        income.setImages(img0List);
        if (!incomeIsHove) {
            YzServiceImpl.getInstance().createIncome(this, UserHolder.getInstance().getUser().getToken(), income,
                    new DdResult.Callback() {
                        @Override
                        public void success(DdResult result) {
                            if (result != null && result.getStatus() == 200) {
                                showToast("提交成功,请选择认证官认证");
                                toInvite();
                                finish();
                            } else {
                                showToast(result != null ? result.getMsg() : "系统繁忙");
                            }
                        }
                        @Override
                        public void failed(DdResult result) { }
                    });
        } else {
            YzServiceImpl.getInstance().changeIncome(this, UserHolder.getInstance().getUser().getToken(), income,
                    new DdResult.Callback() {
                        @Override
                        public void success(DdResult result) {
                            if (result != null && result.getStatus() == 200) {
                                showToast("更新成功，审核中");
                                finish();
                            } else {
                                showToast(result != null ? result.getMsg() : "系统繁忙");
                            }
                        }
                        @Override
                        public void failed(DdResult result) { }
                    });
        }
    }

    /**
     * Same delete flow as removeIdentity, for the income record.
     */
    private void removeIncome() {
        YzServiceImpl.getInstance().removeIncome(this, UserHolder.getInstance().getUser().getToken(),
                new DdResult.Callback() {
                    @Override
                    public void success(DdResult result) {
                        if (result != null && result.getStatus() == 200) {
                            showToast("删除成功");
                            finish();
                        } else {
                            showToast(result != null ? result.getMsg() : "系统繁忙");
                        }
                    }
                    @Override
                    public void failed(DdResult result) { }
                });
    }

    //财产
    private void getMyProperty() {
        // Loads a property record with four text fields and two image lists: house images into the
        // first grid and car images into the second.
        YzServiceImpl.getInstance().getMyProperty(this, UserHolder.getInstance().getUser().getToken(),
                new DdResult.Callback() {
                    @Override
                    public void success(DdResult result) {
                        if (result != null && result.getStatus() == 200 &&
                                !DdStringUtils.isEmpty(result.getData())) {
                            property = (DdProperty) result.getData();

                            houseValue.setText(property.getHouseValue());
                            houseProfile.setText(property.getHouseProfile());
                            carValue.setText(property.getCarValue());
                            carProfile.setText(property.getCarProfile());

                            status.setText(getStatusName(property.getStatus(), property.getRejectInfo()));
                            status.setVisibility(View.VISIBLE);

                            if (property.getStatus() == 1) {
                                invite.setVisibility(View.VISIBLE);
                            }
                            // Each list is checked and replaced on its own, so a record with house
                            // photos but no car photos leaves img1List as the empty list from
                            // initAction.
                            if (property.getHouseImages() != null && property.getHouseImages().size() > 0) {
                                img0List = property.getHouseImages();
                                doImg0Adapter();
                            }
                            if (property.getCarImages() != null && property.getCarImages().size() > 0) {
                                img1List = property.getCarImages();
                                doImg1Adapter();
                            }
                            del.setVisibility(View.VISIBLE);

                            // Marks the property as existing, so saveProperty sends
                            // changeProperty.
                            propertyIsHove = true;
                        }
                    }
                    @Override
                    public void failed(DdResult result) { }
                });
    }

    /**
     * The one save that sends both lists. img0List becomes the house images and img1List the car
     * images, as they are mapped back on load.
     */
    private void saveProperty() {
        if (property == null) property = new DdProperty();
        property.setHouseValue(houseValue.getText().toString());
        property.setHouseProfile(houseProfile.getText().toString());
        property.setCarValue(carValue.getText().toString());
        property.setCarProfile(carProfile.getText().toString());
        property.setHouseImages(img0List);
        property.setCarImages(img1List);
        // Create or change according to propertyIsHove, with the same success and failure handling
        // as the other save methods.
        if (!propertyIsHove) {
            YzServiceImpl.getInstance().createProperty(this, UserHolder.getInstance().getUser().getToken(), property,
                    new DdResult.Callback() {
                        @Override
                        public void success(DdResult result) {
                            if (result != null && result.getStatus() == 200) {
                                showToast("提交成功,请选择认证官认证");
                                toInvite();
                                finish();
                            } else {
                                showToast(result != null ? result.getMsg() : "系统繁忙");
                            }
                        }
                        @Override
                        public void failed(DdResult result) { }
                    });
        } else {
            YzServiceImpl.getInstance().changeProperty(this, UserHolder.getInstance().getUser().getToken(), property,
                    new DdResult.Callback() {
                        @Override
                        public void success(DdResult result) {
                            if (result != null && result.getStatus() == 200) {
                                showToast("更新成功，审核中");
                                finish();
                            } else {
                                showToast(result != null ? result.getMsg() : "系统繁忙");
                            }
                        }
                        @Override
                        public void failed(DdResult result) { }
                    });
        }
    }

    /**
     * Same delete flow as removeIdentity, for the property record.
     */
    private void removeProperty() {
        YzServiceImpl.getInstance().removeProperty(this, UserHolder.getInstance().getUser().getToken(),
                new DdResult.Callback() {
                    @Override
                    public void success(DdResult result) {
                        if (result != null && result.getStatus() == 200) {
                            showToast("删除成功");
                            finish();
                        } else {
                            showToast(result != null ? result.getMsg() : "系统繁忙");
                        }
                    }
                    @Override
                    public void failed(DdResult result) { }
                });
    }

    //特长
    private void getMyProfessional() {
        // Same load flow as getMyJob for a professional record: field, name, title and the first
        // photo list.
        YzServiceImpl.getInstance().getMyProfessional(this, UserHolder.getInstance().getUser().getToken(),
                new DdResult.Callback() {
                    @Override
                    public void success(DdResult result) {
                        if (result != null && result.getStatus() == 200 &&
                                !DdStringUtils.isEmpty(result.getData())) {
                            professional = (DdProfessional) result.getData();

                            professionalField.setText(professional.getProfessionalField());
                            professionalName.setText(professional.getProfessionalName());
                            professionalTitle.setText(professional.getProfessionalTitle());

                            status.setText(getStatusName(professional.getStatus(), professional.getRejectInfo()));
                            status.setVisibility(View.VISIBLE);

                            if (professional.getStatus() == 1) {
                                invite.setVisibility(View.VISIBLE);
                            }
                            if (professional.getImages() != null && professional.getImages().size() > 0) {
                                img0List = professional.getImages();
                                doImg0Adapter();
                            }
                            del.setVisibility(View.VISIBLE);

                            // Marks the professional record as existing, so saveProfessional sends
                            // change.
                            professionalIsHove = true;
                        }
                    }
                    @Override
                    public void failed(DdResult result) { }
                });
    }

    /**
     * Builds the record from the three professional fields and img0List, then sends create or
     * change according to professionalIsHove.
     */
    private void saveProfessional() {
        if (professional == null) professional = new DdProfessional();
        professional.setProfessionalField(professionalField.getText().toString());
        professional.setProfessionalName(professionalName.getText().toString());
        professional.setProfessionalTitle(professionalTitle.getText().toString());
        professional.setImages(img0List);
        if (!professionalIsHove) {
            YzServiceImpl.getInstance().createProfessional(this, UserHolder.getInstance().getUser().getToken(), professional,
                    new DdResult.Callback() {
                        @Override
                        public void success(DdResult result) {
                            if (result != null && result.getStatus() == 200) {
                                showToast("提交成功,请选择认证官认证");
                                toInvite();
                                finish();
                            } else {
                                showToast(result != null ? result.getMsg() : "系统繁忙");
                            }
                        }
                        @Override
                        public void failed(DdResult result) { }
                    });
        } else {
            YzServiceImpl.getInstance().changeProfessional(this, UserHolder.getInstance().getUser().getToken(), professional,
                    new DdResult.Callback() {
                        @Override
                        public void success(DdResult result) {
                            if (result != null && result.getStatus() == 200) {
                                showToast("更新成功，审核中");
                                finish();
                            } else {
                                showToast(result != null ? result.getMsg() : "系统繁忙");
                            }
                        }
                        @Override
                        public void failed(DdResult result) { }
                    });
        }
    }

    /**
     * Same delete flow as removeIdentity, for the professional record.
     */
    private void removeProfessional() {
        YzServiceImpl.getInstance().removeProfessional(this, UserHolder.getInstance().getUser().getToken(),
                new DdResult.Callback() {
                    @Override
                    public void success(DdResult result) {
                        if (result != null && result.getStatus() == 200) {
                            showToast("删除成功");
                            finish();
                        } else {
                            showToast(result != null ? result.getMsg() : "系统繁忙");
                        }
                    }
                    @Override
                    public void failed(DdResult result) { }
                });
    }

    //学历
    private void getMyDiploma() {
        // Same load flow as getMyJob for a diploma record: education, graduate time, school and
        // the first photo list.
        YzServiceImpl.getInstance().getMyDiploma(this, UserHolder.getInstance().getUser().getToken(),
                new DdResult.Callback() {
                    @Override
                    public void success(DdResult result) {
                        if (result != null && result.getStatus() == 200 &&
                                !DdStringUtils.isEmpty(result.getData())) {
                            diploma = (DdDiploma) result.getData();

                            education.setText(diploma.getEducation());
                            // The graduate time is shown and sent back as plain text, with no date
                            // parsing.
                            graduateTime.setText(diploma.getGraduateTime());
                            school.setText(diploma.getSchool());

                            status.setText(getStatusName(diploma.getStatus(), diploma.getRejectInfo()));
                            status.setVisibility(View.VISIBLE);

                            if (diploma.getStatus() == 1) {
                                invite.setVisibility(View.VISIBLE);
                            }
                            if (diploma.getImages() != null && diploma.getImages().size() > 0) {
                                img0List = diploma.getImages();
                                doImg0Adapter();
                            }
                            del.setVisibility(View.VISIBLE);

                            // Marks the diploma as existing, so saveDiploma sends changeDiploma.
                            diplomaIsHove = true;
                        }
                    }
                    @Override
                    public void failed(DdResult result) { }
                });
    }

    /**
     * Builds the diploma from its three fields and img0List, then sends create or change according
     * to diplomaIsHove.
     */
    private void saveDiploma() {
        if (diploma == null) diploma = new DdDiploma();
        diploma.setEducation(education.getText().toString());
        diploma.setGraduateTime(graduateTime.getText().toString());
        diploma.setSchool(school.getText().toString());
        diploma.setImages(img0List);
        if (!diplomaIsHove) {
            YzServiceImpl.getInstance().createDiploma(this, UserHolder.getInstance().getUser().getToken(), diploma,
                    new DdResult.Callback() {
                        @Override
                        public void success(DdResult result) {
                            if (result != null && result.getStatus() == 200) {
                                showToast("提交成功,请选择认证官认证");
                                toInvite();
                                finish();
                            } else {
                                showToast(result != null ? result.getMsg() : "系统繁忙");
                            }
                        }
                        @Override
                        public void failed(DdResult result) { }
                    });
        } else {
            YzServiceImpl.getInstance().changeDiploma(this, UserHolder.getInstance().getUser().getToken(), diploma,
                    new DdResult.Callback() {
                        @Override
                        public void success(DdResult result) {
                            if (result != null && result.getStatus() == 200) {
                                showToast("更新成功，审核中");
                                finish();
                            } else {
                                showToast(result != null ? result.getMsg() : "系统繁忙");
                            }
                        }
                        @Override
                        public void failed(DdResult result) { }
                    });
        }
    }

    /**
     * Same delete flow as removeIdentity, for the diploma record.
     */
    private void removeDiploma() {
        YzServiceImpl.getInstance().removeDiploma(this, UserHolder.getInstance().getUser().getToken(),
                new DdResult.Callback() {
                    @Override
                    public void success(DdResult result) {
                        if (result != null && result.getStatus() == 200) {
                            showToast("删除成功");
                            finish();
                        } else {
                            showToast(result != null ? result.getMsg() : "系统繁忙");
                        }
                    }
                    @Override
                    public void failed(DdResult result) { }
                });
    }

    /**
     * Opens the invite screen for the current type. It runs from the invite button and after each
     * successful create, and in both cases it closes this activity.
     */
    private void toInvite() {
        Intent sendIntent = new Intent(this, DdMeInviteActivity.class);
        // Passes the type on, so the invite screen works on the same kind of certification.
        sendIntent.putExtra("certificationType", certificationType);
        startActivity(sendIntent);
        finish();
    }

    /**
     * Turns a numeric review status into display text: 1 is unreviewed, 2 is approved and 3 is
     * rejected. Any other value gives an empty string.
     */
    private String getStatusName(Integer status, String rejectInfo) {
        String statusName = "";
        if (status == 1) {
            statusName = "未审核-请邀请认证/等待审核";
        } else if (status == 2) {
            statusName = "审核通过";
        } else if (status == 3) {
            // Adds the reject reason after a dash only when there is one. For example, status 3
            // with reason "X" gives "未通过-X", and with an empty reason just "未通过".
            statusName = "未通过" + (DdStringUtils.isEmpty(rejectInfo) ? "" : "-" + rejectInfo);
        }
        return statusName;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both codes must equal the IMG0 constant. This needs the picker to echo the request code
        // as its result code, and it keeps the two grids' results apart.
        if (DdResources.DD_RESULTCODE_CERTIFICATION_IMG0 == resultCode && DdResources.DD_RESULTCODE_CERTIFICATION_IMG0 == requestCode) {
            // The picker returns its choices as a JSON array of strings under "IMAGES". A missing
            // extra is skipped.
            String listStr = data.getStringExtra("IMAGES");
            if (listStr != null) {
                List<String> tempImgList = JsonUtils.jsonToList(listStr, String.class);
                if (tempImgList != null && tempImgList.size() > 0) {
                    // Appends rather than replaces, so images loaded from the server or picked
                    // earlier stay. An empty or unparsable result changes nothing.
                    img0List.addAll(tempImgList);
                    doImg0Adapter();
                }
            }
        }

        // Same handling for the IMG1 code, appending to img1List and refreshing the second grid.
        if (DdResources.DD_RESULTCODE_CERTIFICATION_IMG1 == resultCode && DdResources.DD_RESULTCODE_CERTIFICATION_IMG1 == requestCode) {
            String listStr = data.getStringExtra("IMAGES");
            if (listStr != null) {
                List<String> tempImgList = JsonUtils.jsonToList(listStr, String.class);
                if (tempImgList != null && tempImgList.size() > 0) {
                    img1List.addAll(tempImgList);
                    doImg1Adapter();
                }
            }
        }
    }

    /**
     * Sets up the first grid on its first call and refreshes it on every call. Loads and
     * onActivityResult call it after changing img0List.
     */
    private void doImg0Adapter() {
        if (my0Adapter == null) {
            // Two columns, scrolling vertically, with the default add and remove animations.
            GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
            layoutManager.setOrientation(GridLayoutManager.VERTICAL);
            img0Recycler.setLayoutManager(layoutManager);
            img0Recycler.setItemAnimator(new DefaultItemAnimator());

            // Each item is one image string, loaded into R.id.image, with a close icon on R.id.del
            // as its delete button.
            my0Adapter = new RCommonAdapter<String>(getApplicationContext(), R.layout.image_item) {
                @Override
                public void convert(final RCommonViewHolder holder, String s) {
                    holder.setImageUrl(DdMeCertificationDoActivity.this.getApplicationContext(), R.id.image, s);
                    holder.setImageResource(R.id.del, R.mipmap.close);
                    holder.getView(R.id.del).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Reads the position at click time, because earlier deletions shift
                            // the items. NO_POSITION means the holder is no longer bound to an
                            // item, so the click is ignored.
                            int position = holder.getAdapterPosition();
                            if (position == RecyclerView.NO_POSITION) return;
                            // Removes the same index from the adapter and from img0List. Both must
                            // stay in step, because saves send img0List and later positions index
                            // into it.
                            my0Adapter.removeData(position);
                            img0List.remove(position);
                        }
                    });
                }
            };
            img0Recycler.setAdapter(my0Adapter);
        }
        // Each call passes the whole list again after initData, so after a picker result the grid
        // shows old and new images together.
        my0Adapter.initData();
        my0Adapter.appendDataSource(img0List);
    }

    /**
     * Mirror of doImg0Adapter for the second grid, which only property records (type 4) use, for
     * car photos.
     */
    private void doImg1Adapter() {
        if (my1Adapter == null) {
            GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
            layoutManager.setOrientation(GridLayoutManager.VERTICAL);
            img1Recycler.setLayoutManager(layoutManager);
            img1Recycler.setItemAnimator(new DefaultItemAnimator());

            my1Adapter = new RCommonAdapter<String>(getApplicationContext(), R.layout.image_item) {
                @Override
                public void convert(final RCommonViewHolder holder, String s) {
                    holder.setImageUrl(DdMeCertificationDoActivity.this.getApplicationContext(), R.id.image, s);
                    holder.setImageResource(R.id.del, R.mipmap.close);
                    holder.getView(R.id.del).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Same click-time position check as the first grid, so deleting a car
                            // photo removes the matching entry from img1List.
                            int position = holder.getAdapterPosition();
                            if (position == RecyclerView.NO_POSITION) return;
                            my1Adapter.removeData(position);
                            img1List.remove(position);
                        }
                    });
                }
            };
            img1Recycler.setAdapter(my1Adapter);
        }
        // Refills the second grid from the whole img1List after each load or picker result.
        my1Adapter.initData();
        my1Adapter.appendDataSource(img1List);
    }

}
