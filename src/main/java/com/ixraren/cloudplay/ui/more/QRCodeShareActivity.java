/*
 * Creates a share link for chosen files through the server and shows it as a QR code with the file
 * name and password. start requests the link asynchronously and launches this activity with three
 * extras. onCreate reads the URL extra and finishes at once when it is missing or empty; otherwise
 * showQrCode draws the code and fills the text views from the other two extras.
 */
package com.ixraren.cloudplay.ui.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.bean.GenShareLinkResponse;
import com.ixraren.cloudplay.mobileapi.CBResponseHandler;
import com.ixraren.cloudplay.mobileapi.CloudAsyncClient;
import com.ixraren.cloudplay.mobileapi.response.CBaseResponse;
import com.ixraren.cloudplay.ui.base.BaseActivity;
import com.ixraren.cloudplay.widget.CloudToast;
import com.ixraren.cloudplay.utils.QrCodeUtil;
import com.ixraren.cloudplay.widget.ProgressHUD;

/**
 * Shows the QR code of a shared link together with the file name and password.
 */
public class QRCodeShareActivity extends BaseActivity {

    private TextView fileNameText;
    private TextView passwordText;
    private ImageView qrCodeImage;
    /**
     * Holds the URL from the launching intent, and stays empty until onCreate reads it.
     */
    private String shareUrl = "";

    /**
     * Asks the server for a private share link to the files of pathArray (a JSON array), then
     * opens this screen with the link, fileName and the link's password.
     */
    public static void start(final Context context, final String fileName, String pathArray) {
        CloudAsyncClient.genShareLink(true, pathArray, new CBResponseHandler<GenShareLinkResponse>(
                new TypeReference<CBaseResponse<GenShareLinkResponse>>() {}) {
            @Override
            public void onSuccess(GenShareLinkResponse link) {
                // A null reply or an empty link is routed to onFailure, so the user sees the same
                // share-error toast as for a failed request.
                if (link == null || TextUtils.isEmpty(link.getShareLink())) {
                    onFailure(-1, "no share link");
                    return;
                }
                Intent intent = new Intent(context, QRCodeShareActivity.class);
                intent.putExtra("extra_share_url", link.getShareLink());
                intent.putExtra("extra_shared_files_name", fileName);
                intent.putExtra("extra_shared_files_password", link.getPassword());
                // Starting an activity from a context that is not an Activity needs
                // FLAG_ACTIVITY_NEW_TASK, or the platform throws.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }

            @Override
            public void onFailure(int code, String message) {
                CloudToast.showTextResToast(context, R.string.share_error, R.drawable.ic_toast_warn);
            }
        });
    }

    /**
     * The QR bitmap side is 180 dp converted to pixels; on a screen with density 2 this gives 360
     * px. An empty URL leaves the views unchanged.
     */
    private void showQrCode(String url) {
        if (TextUtils.isEmpty(url))
            return;
        ProgressHUD dialog = showProgressHUD(R.string.loading_qr_code);
        Bitmap bitmap = QrCodeUtil.generateQrCode((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 180, getResources().getDisplayMetrics()), url);
        qrCodeImage.setImageBitmap(bitmap);
        fileNameText.setText(getIntent().getStringExtra("extra_shared_files_name"));
        passwordText
                .setText(getIntent().getStringExtra("extra_shared_files_password"));
        dialog.dismiss();
    }

    private void initViews() {
        setTitleRes(R.string.share_qr_code);
        qrCodeImage = (ImageView) findViewById(R.id.share_qr_code_iv);
        fileNameText = (TextView) findViewById(R.id.share_file_name_tv);
        passwordText = (TextView) findViewById(R.id.share_password_tv);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_activity_qrcode_share);
        initViews();
        // Without a URL extra there is nothing to draw, so the screen closes before the action bar
        // is set up.
        if (getIntent() == null || !getIntent().hasExtra("extra_share_url")) {
            finish();
            return;
        }
        shareUrl = getIntent().getStringExtra("extra_share_url");
        if (TextUtils.isEmpty(shareUrl)) {
            finish();
            return;
        }
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        showQrCode(shareUrl);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
        // The Up button behaves like Back.
        case android.R.id.home:
            onBackPressed();
            break;

        default:
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

}
