/*
 * Profile editing screen that collects changes to avatar, nickname, sex, birthday and signature
 * and sends only the changed fields to the server in one update request. Nickname and signature
 * are edited in EditNickNameActivity and EditSignatureActivity and come back through
 * onActivityResult. Sex and birthday are picked in dialogs, and the avatar goes through a
 * permission check, the media picker and a square crop. Chosen values wait in the pending fields,
 * and buildChangedParams compares them to currentUser on save. With a new avatar, saving first
 * uploads the image and submits from the upload callback; on success the returned member is
 * stored, an event is posted and the screen closes with RESULT_OK.
 */
package com.ixrorel.wishare.activities.user;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.dialog.DateSelectDialog;
import app.dialog.LoadingDialog;
import app.dialog.SexSelectDialog;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.library.BaseActivity;
import com.ixrorel.wishare.library.bean.MemberBean;
import com.ixrorel.wishare.view.CommonTitleView;
import com.ixrorel.wishare.view.EditUserInfoItemView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import media.picker.Matisse;
import media.picker.SelectionCreator;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import app.network3.TransferListener;
import app.network3.HttpManager;

import util.FileUtils;
import app.ui.util.DateUtils;

import app.ui.click.ToastUtils;

import api.ApiRequest;

import app.network2.UploadManager;

import app.upload.UploadPolicy;

import request.UserUpdateRequest;

import event.UserInfoChangedEvent;

import api.model.DeviceInfo;

import account.AccountManager;
import org.greenrobot.eventbus.EventBus;

public class EditUserInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Signed-in member as loaded in parseIntent; it is the baseline for change detection and this
     * screen does not modify it.
     */
    public MemberBean currentUser;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult; REQUEST_PERMISSION's
     * value also appears as the literal 5 in the permission request and its result check.
     */
    public static final int REQUEST_NICKNAME = 1;
    public static final int REQUEST_SIGNATURE = 2;
    public static final int REQUEST_AVATAR_PICK = 3;
    public static final int REQUEST_MEDIA_SELECT = 4;
    public static final int REQUEST_PERMISSION = 5;

    public CommonTitleView titleView;
    public RelativeLayout avatarItem;
    public SimpleDraweeView avatarImage;

    public EditUserInfoItemView nickNameItem;
    public EditUserInfoItemView sexItem;
    public EditUserInfoItemView birthdayItem;
    public EditUserInfoItemView signatureItem;

    public SexSelectDialog sexDialog;
    public DateSelectDialog birthdayDialog;
    // 变更的数据
    public byte sex;
    public long birthday;
    public String avatarUrl;
    public String nickName;
    public String signature;

    /**
     * Set only by setAvatarUri once a crop returns a non-null output; when true, saving goes
     * through uploadAvatar with avatarUri.
     */
    public boolean avatarChanged;
    public Uri avatarUri;
    public LoadingDialog loadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_user_info;
    }

    @Override
    public boolean parseIntent() {
        // Returns false when no member is signed in; setupViews and buildChangedParams dereference
        // currentUser without checking it.
        currentUser = AccountManager.getInstance().getMember();
        return currentUser != null;
    }

    @Override
    public void initView() {
        titleView = findViewById(R.id.titleview);
        avatarItem = findViewById(R.id.avatar_item);
        avatarImage = findViewById(R.id.iv_avatar);
        nickNameItem = findViewById(R.id.nickname_item);
        sexItem = findViewById(R.id.sex_item);
        birthdayItem = findViewById(R.id.birthday_item);
        signatureItem = findViewById(R.id.signature_item);
    }

    @Override
    public void setupViews() {
        if (currentUser != null && currentUser.getAvatar() != null) {
            avatarImage.setImageURI(currentUser.getAvatar().getSmall());
        }
        nickNameItem.setSubTitle(TextUtils.isEmpty(currentUser.getNickName()) ? "" : currentUser.getNickName());
        // A birthday of 0 or less shows 2000-01-01, which is also the date the birthday dialog
        // opens on, because the dialog parses this subtitle.
        birthdayItem.setSubTitle(currentUser.getBirthday() > 0 ? DateUtils.formatDate(currentUser.getBirthday()) : "2000-01-01");
        signatureItem.setSubTitle(TextUtils.isEmpty(currentUser.getSignature()) ? "填写个性签名" : currentUser.getSignature());
        // Seeding sex from the member makes buildChangedParams skip it unless a dialog choice
        // differs; any value other than 1 or 2 is shown with the third label.
        sex = (byte) currentUser.getSex();
        if (currentUser.getSex() == 1) {
            sexItem.setSubTitle("男");
        } else if (currentUser.getSex() == 2) {
            sexItem.setSubTitle("女");
        } else {
            sexItem.setSubTitle("保密");
        }
    }

    @Override
    public void initListeners() {

        CommonTitleView.CommonTitleViewBuilder builder = new CommonTitleView.CommonTitleViewBuilder(titleView);
        CommonTitleView.applyLeftIcon(builder.titleView, R.drawable.btn_back);
        CommonTitleView.applyCenterText(builder.titleView, "编辑资料");
        CommonTitleView.applyRightText(builder.titleView, "保存");

        int textColor = Color.parseColor("#FFE1AF");
        CommonTitleView.applyRightTextColor(builder.titleView, textColor);

        // The activity itself handles clicks for both title-bar actions and every row; see
        // onClick.
        builder.onClick(this);

        avatarItem.setOnClickListener(this);
        nickNameItem.setOnClickListener(this);
        sexItem.setOnClickListener(this);
        birthdayItem.setOnClickListener(this);
        signatureItem.setOnClickListener(this);

    }

    @Override
    public void initData() {

    }

    /**
     * A null uri, such as a crop without output, leaves the previous image and avatarChanged
     * untouched.
     */
    public final void setAvatarUri(final Uri uri) {
        if (uri != null) {
            avatarImage.setImageURI(uri);
            avatarChanged = true;
            avatarUri = uri;
        }
    }

    /**
     * Sends params as a UserUpdateRequest through HttpManager and keeps the disposable in
     * disposables; onComplete dismisses and clears the loading dialog, which exists only when
     * uploadAvatar created it.
     */
    public final void submitUserInfo(final Map<String, String> params) {
        UserUpdateRequest request = new UserUpdateRequest();
        request.setParams(params);
        request.callback = new ApiRequest.RequestCallback<MemberBean>() {
            @Override
            public void onSuccess(MemberBean data) {
                // On success the server's member replaces the stored one, other screens are told
                // through UserInfoChangedEvent, and the caller gets RESULT_OK.
                saveMember(data);
                ToastUtils.showText(activity.getApplicationContext(), "修改成功");
                EventBus.getDefault().post(new UserInfoChangedEvent());
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onComplete(boolean isSuccess) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }

            @Override
            public void onError(int code, String responseMessage) {
                // A blank server message falls back to a generic failure toast, and the screen
                // stays open so the user can retry.
                ToastUtils.showText(activity.getApplicationContext(), TextUtils.isEmpty(responseMessage) ? "修改失败" : responseMessage);
            }
        };
        disposables.add(HttpManager.getInstance().subscribeRequestOnIo(request));
    }

    /**
     * 需要单独上传头像
     *
     * @param uri 头像uri
     */
    public final void uploadAvatar(final Uri uri) {
        // The loading dialog is reused if present and shown only once; it stays up through the
        // upload and the update request that follows, until submitUserInfo's onComplete.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity, R.style.LoadingDialogWhite);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // uri comes from Uri.fromFile in the crop step, so getPath() is the cropped local file.
        UploadManager.getInstance().uploadAsync("10000", new File(uri.getPath()), new ApiRequest.RequestCallback<UploadPolicy>() {

            @Override
            public void onError(int code, String responseMessage) {
                ToastUtils.showText(activity, responseMessage);
                if (loadingDialog != null) {
                    // On upload failure the dialog is cancelled and nothing is submitted, so no
                    // profile field is saved, including changes unrelated to the avatar.
                    loadingDialog.cancel();
                }
            }

            @Override
            public void onSuccess(UploadPolicy data) {
                // The uploaded URL is stored before params are built, so buildChangedParams
                // includes it as avatar alongside any other changes.
                avatarUrl = data.getUrl();
                Map<String, String> params = buildChangedParams();
                submitUserInfo(params);
            }

            @Override
            public void onComplete(boolean isSuccess) {

            }

        }, new TransferListener() {
            public long total;

            @Override
            public void onTotal(long total) {
                this.total = total;
            }

            @Override
            public void onProgress(long current) {

            }

            @Override
            public void onFinish(boolean isSuccess) {

            }
        });
    }

    /**
     * Builds the request body from pending values that differ from currentUser. Empty strings and
     * non-positive birthdays count as unchanged, so a field cannot be cleared this way. For
     * example, with member nickname A, sex 1 and birthday 0, choosing nickname B and the second
     * sex option gives {nickName=B, sex=2}.
     */
    public final Map<String, String> buildChangedParams() {
        Map<String, String> paramsMap = new HashMap<>();
        if (!TextUtils.isEmpty(nickName) && !nickName.equals(currentUser.getNickName())) {
            paramsMap.put("nickName", nickName);
        }
        if (birthday > 0 && birthday != currentUser.getBirthday()) {
            paramsMap.put("birthday", String.valueOf(birthday));
        }
        // sex is a byte while getSex() is an int; the byte is widened for the comparison, so 1 and
        // 2 compare as expected.
        if (sex != currentUser.getSex()) {
            paramsMap.put("sex", String.valueOf(sex));
        }
        // A member without an avatar counts any uploaded URL as a change.
        if (!TextUtils.isEmpty(avatarUrl) && (currentUser.getAvatar() == null || !avatarUrl.equals(currentUser.getAvatar().getUrl()))) {
            paramsMap.put("avatar", avatarUrl);
        }
        if (!TextUtils.isEmpty(signature) && !signature.equals(currentUser.getSignature())) {
            paramsMap.put("signature", signature);
        }
        return paramsMap;
    }

    public final void openImagePicker() {
        // Both camera and storage read permission are required before the picker opens, since it
        // offers capture as well as gallery selection; otherwise both are requested together.
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // Configure the media picker and open it for a result
            SelectionCreator creator = Matisse.fromActivity(this).chooseMimeTypes(EnumSet.of(MimeType.JPEG, MimeType.PNG));
            // The picker allows JPEG or PNG and a single item, with in-picker capture through the
            // file provider whose authority is the package name plus .file.provider.
            SelectionSpec spec = creator.spec;
            spec.showSingleMediaType = true;
            spec.countable = false;
            SelectionCreator limitedCreator = creator.maxSelectable(1);
            limitedCreator.spec.capture = true;
            CaptureStrategy strategy = new CaptureStrategy(false, getPackageName() + ".file.provider", null);
            SelectionSpec limitedSpec = limitedCreator.spec;
            limitedSpec.captureStrategy = strategy;
            limitedSpec.orientation = 1;
            SelectionCreator scaledCreator = limitedCreator.thumbnailScale(0.85F);
            scaledCreator.spec.themeId = R.style.ImageAppTheme_Black;
            scaledCreator.forResult(REQUEST_MEDIA_SELECT);
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reopens the picker only when both requested permissions come back granted; a result
        // array of any other size, such as an empty one from an interrupted request, gets the same
        // prompt toast.
        if (requestCode == 5) {
            if (grantResults.length != 2) {
                ToastUtils.showText(activity, "请授权");
                return;
            }
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                openImagePicker();
            } else {
                ToastUtils.showText(activity, "请授权");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or data-less results are ignored, which is how an empty nickname from
        // EditNickNameActivity leaves the nickname unchanged.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_MEDIA_SELECT:
                    List<Uri> uriList = Matisse.getSelectedUris(data);
                    if (uriList != null && uriList.size() > 0) {
                        // Each selection gets a new timestamped .jpg as its crop target; if that
                        // file cannot be created, or an existing one cannot be deleted, the crop
                        // is not started.
                        File file = (new FileUtils()).createFile(activity, "update", System.currentTimeMillis() + ".jpg");
                        if (file == null || (file.exists() && !file.delete())) {
                            ToastUtils.showText(activity, "获取媒体资源失败");
                            return;
                        }
                        Uri sourceUri = uriList.get(0);
                        Uri distinctUri = Uri.fromFile(file);
                        // UCrop writes a 1:1 crop of the first selected image to that file and
                        // returns it through the crop case below.
                        UCrop.of(sourceUri, distinctUri).withAspectRatio(1.0F, 1.0F).start(activity);
                    }
                    break;
                // Result of the crop screen
                case 69:
                    setAvatarUri(UCrop.getOutput(data));
                    break;

                case REQUEST_NICKNAME:
                    // nickName is overwritten even when the extra is empty; buildChangedParams
                    // ignores empty values, so that case changes nothing.
                    nickName = data.getStringExtra("data");
                    if (!TextUtils.isEmpty(nickName)) {
                        nickNameItem.setSubTitle(nickName);
                    }
                    break;

                case REQUEST_SIGNATURE:
                    signature = data.getStringExtra("data");
                    // Signature is only null-checked, but EditSignatureActivity never returns an
                    // empty one.
                    if (signature != null) {
                        signatureItem.setSubTitle(signature);
                    }
                    break;

                case REQUEST_AVATAR_PICK:
                    avatarUrl = data.getStringExtra("data");
                    if (!TextUtils.isEmpty(avatarUrl)) {
                        avatarImage.setImageURI(currentUser.getAvatar().getUrl());
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_title_left:
                finish();
                break;

            case R.id.comm_title_right:
                // The member's access token is set as the DeviceInfo app key before any save
                // request.
                DeviceInfo.getInstance().setAppKey(AccountManager.getInstance().getMember().getAccessToken());
                // A new avatar forces the upload path even if nothing else changed; its success
                // handler builds and submits the params without the empty check below.
                if (avatarChanged) {
                    uploadAvatar(avatarUri);
                } else {
                    Map<String, String> params = buildChangedParams();
                    if (params.size() == 0) {
                        ToastUtils.showText(activity, "没有修改任何信息");
                        return;
                    }
                    submitUserInfo(params);
                }
                break;

            case R.id.avatar_item:
                openImagePicker();
                break;
            case R.id.sex_item:
                // Dialog and callback are created once and reused, and each click toggles the
                // dialog; a choice only updates the subtitle and the pending sex, and nothing is
                // sent until save.
                if (sexDialog == null) {
                    sexDialog = new SexSelectDialog(this, R.style.Dialog);
                    sexDialog.setCallback(new SexSelectDialog.SexCallback() {
                        @Override
                        public void onMan() {
                            sexItem.setSubTitle("男");
                            sex = 1;
                        }

                        @Override
                        public void onWoman() {
                            sexItem.setSubTitle("女");
                            sex = 2;
                        }
                    });
                }
                if (sexDialog.isShowing()) {
                    sexDialog.dismiss();
                } else {
                    sexDialog.show();
                }
                break;

            case R.id.nickname_item:
                startActivityForResult(new Intent(this, EditNickNameActivity.class), REQUEST_NICKNAME);
                break;

            case R.id.birthday_item:
                if (birthdayDialog == null) {
                    birthdayDialog = new DateSelectDialog(this, R.style.Dialog);
                    birthdayDialog.setDateListener(new DateSelectDialog.DateSelectListener() {
                        @Override
                        public void onDateConfirmed(long val) {
                            birthdayItem.setSubTitle(DateUtils.formatDate(val));
                            birthday = val;
                        }
                    });
                }
                // The dialog opens at the date currently shown, which is either a picked but
                // unsaved date or the 2000-01-01 default.
                birthdayDialog.setTimestamp(DateUtils.parseDay(birthdayItem.getmSubTitle()));
                if (birthdayDialog.isShowing()) {
                    birthdayDialog.dismiss();
                } else {
                    birthdayDialog.show();
                }
                break;

            case R.id.signature_item:
                Intent intent = new Intent(this, EditSignatureActivity.class);
                startActivityForResult(intent, REQUEST_SIGNATURE);
                break;

        }
    }

    /**
     * Stores the member returned by the update in AccountManager.
     */
    public final void saveMember(MemberBean bean) {
        AccountManager.getInstance().saveMember(bean);
    }
}
