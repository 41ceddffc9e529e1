/*
 * Collects a feedback message and optionally one image, then submits them to the server. A tap on
 * the send button in the title bar copies both text fields into fields and rejects an empty
 * description. It then calls uploadAndSubmit, which either sends the feedback straight away or
 * first uploads the picked image and sends its returned URL. Picking an image needs camera and
 * storage permission: openImagePicker asks for both when they are missing, and the permission
 * result calls it again. The picker's result fills imagePath and the preview, and the delete
 * button clears both.
 */
package com.ixrorel.wishare.activities;

import androidx.annotation.NonNull;

import app.dialog.LoadingDialog;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import app.network2.UploadManager;
import app.network3.HttpManager;
import app.network3.TransferListener;
import app.request.FeedbackRequest;
import app.ui.click.ToastUtils;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.library.BaseActivity;
import com.ixrorel.wishare.view.CommonTitleView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.EnumSet;
import java.util.List;

import media.picker.Matisse;
import media.picker.SelectionCreator;

import com.zhihu.matisse.internal.entity.CaptureStrategy;

import api.ApiRequest;

import app.upload.UploadPolicy;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    /**
     * REQUEST_PERMISSIONS is checked only in onRequestPermissionsResult and REQUEST_PICK_IMAGE
     * only in onActivityResult, so the two values must stay distinct.
     */
    public static final int REQUEST_PERMISSIONS = 7;
    public static final int REQUEST_PICK_IMAGE = 8;

    public CommonTitleView titleView;
    public EditText contentEditText;
    public ImageView selectImageView;
    public SimpleDraweeView resultImageView;
    public ImageView deleteImageView;
    public EditText contactEditText;

    /**
     * content and contact are read from the text fields only when send is tapped, and sendFeedback
     * later uses these copies.
     */
    public String content;
    public String contact;
    /**
     * Null at first and "" after a delete; uploadAndSubmit uses TextUtils.isEmpty, so in both
     * cases it sends without uploading.
     */
    public String imagePath;
    /**
     * Created lazily on the first upload and set back to null by the upload's onFinish, so the
     * next upload builds a new dialog.
     */
    public LoadingDialog loadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initView() {
        titleView = findViewById(R.id.titleview);
        contentEditText = findViewById(R.id.et_content);
        selectImageView = findViewById(R.id.iv_select);
        resultImageView = findViewById(R.id.iv_result);
        deleteImageView = findViewById(R.id.iv_delete);
        contactEditText = findViewById(R.id.et_contact);
    }

    @Override
    public boolean parseIntent() {
        return true;
    }

    @Override
    public void setupViews() {
        CommonTitleView.CommonTitleViewBuilder builder = new CommonTitleView.CommonTitleViewBuilder(titleView);
        CommonTitleView.applyLeftIcon(builder.titleView, R.drawable.btn_back);
        CommonTitleView.applyCenterText(builder.titleView, "意见反馈");
        CommonTitleView.applyRightText(builder.titleView, "发送");
        CommonTitleView.applyRightTextColor(builder.titleView, Color.parseColor("#FFE1AF"));
        builder.onClick(v -> {
            if (v.getId() == R.id.comm_title_left) {
                finish();
            } else if (v.getId() == R.id.comm_title_right) {
                content = contentEditText.getText().toString();
                contact = contactEditText.getText().toString();
                // Only the description is required; an empty contact is sent as it is.
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showText(activity, "请填写问题描述");
                    return;
                }
                uploadAndSubmit();
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {
        selectImageView.setOnClickListener(this);
        deleteImageView.setOnClickListener(this);
    }

    public final void openImagePicker() {
        // Both permissions must already be granted. Otherwise both are requested together, and
        // onRequestPermissionsResult calls this method again once both are granted.
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            SelectionCreator builder = Matisse.fromActivity(this)
                    .chooseMimeTypes(EnumSet.of(MimeType.JPEG, MimeType.PNG));
            builder.spec.mediaTypeExclusive = true;
            builder.spec.showSingleMediaType = false;
            // Only one image can be chosen, which is why onActivityResult reads just the first
            // path.
            builder = builder.maxSelectable(1);
            builder.spec.capture = true;
            // Capture is enabled, and photos taken with the camera are shared through the file
            // provider authority given here.
            builder.spec.captureStrategy = new CaptureStrategy(false, "com.ixrorel.wishare.file.provider", null);
            builder.spec.orientation = 1;
            builder = builder.thumbnailScale(0.85f);
            builder.spec.themeId = R.style.ImageAppTheme_Black;
            // The picker's result comes back to onActivityResult under REQUEST_PICK_IMAGE.
            builder.forResult(REQUEST_PICK_IMAGE);
        } else {
            requestPermissions(new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            }, REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_select) {
            openImagePicker();
        } else if (id == R.id.iv_delete) {
            // Setting imagePath to "" makes the next send skip the upload; the views then return
            // to the state where no image is selected.
            imagePath = "";
            resultImageView.setImageURI("");
            resultImageView.setVisibility(View.INVISIBLE);
            deleteImageView.setVisibility(View.INVISIBLE);
            selectImageView.setVisibility(View.VISIBLE);
        }
    }

    public final void showSelectedImage(String path) {
        imagePath = path;
        selectImageView.setVisibility(View.INVISIBLE);
        resultImageView.setImageURI("file://" + path);
        resultImageView.setVisibility(View.VISIBLE);
        deleteImageView.setVisibility(View.VISIBLE);
    }

    public final void sendFeedback(String medias) {
        // medias is either the uploaded image URL or "" when no image was attached.
        ApiRequest request = new FeedbackRequest(90000, "0", "0", content, medias, contact);
        request.callback = new ApiRequest.RequestCallback<Object>() {
            @Override
            public void onError(int code, String error) {
                // A failed submission closes the screen without showing a message.
                finish();
            }

            @Override
            public void onComplete(boolean success) {

            }

            @Override
            public void onSuccess(Object data) {
                ToastUtils.showText(activity, "反馈信息已发送");
                finish();
            }
        };
        // The request runs through HttpManager on an IO subscription, and its handle is stored in
        // disposables.
        disposables.add(HttpManager.getInstance().subscribeRequestOnIo(request));
    }

    public final void uploadAndSubmit() {
        if (TextUtils.isEmpty(imagePath)) {
            sendFeedback("");
        } else {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(activity, R.style.LoadingDialogWhite);
            }
            // The dialog is shown only if it is not already showing, so repeated taps on send do
            // not show it twice.
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            // On success the returned URL is passed to sendFeedback. On error only a toast
            // appears, no feedback is sent, and the screen stays open so the user can try again.
            UploadManager.getInstance().uploadAsync(
                    "10001",
                    new File(imagePath),
                    new ApiRequest.RequestCallback<UploadPolicy>() {
                        @Override
                        public void onError(int code, String error) {
                            ToastUtils.showText(activity, error);
                        }

                        @Override
                        public void onComplete(boolean success) {
                        }

                        @Override
                        public void onSuccess(UploadPolicy uploadPolicy) {
                            sendFeedback(uploadPolicy.getUrl());
                        }
                    },
                    new TransferListener() {
                        public long total = 0;

                        @Override
                        public void onFinish(boolean success) {
                            // This runs whether the upload succeeded or not, so the dialog is
                            // always dismissed and dropped when the transfer ends.
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                        }

                        @Override
                        public void onProgress(long progress) {

                        }

                        @Override
                        public void onTotal(long total) {
                            this.total = total;
                        }
                    }
            );
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns null data, and that case is ignored.
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_PICK_IMAGE) {
            List<String> strings = Matisse.getSelectedPaths(data);
            // A null or empty selection leaves the current preview unchanged.
            if (strings != null && strings.size() > 0) {
                showSelectedImage(strings.get(0));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS) {
            // Any result array whose length is not 2, such as an empty one from an interrupted
            // request, counts as a denial.
            if (grantResults.length != 2) {
                ToastUtils.showText(activity, "请开启所需权限");
                return;
            }
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // 权限获取成功
                openImagePicker();
            } else {
                ToastUtils.showText(activity, "请开启所需权限");
            }
        }
    }
}
