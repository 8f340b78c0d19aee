/*
 * Shows a confirm dialog for an ad app download. It reads a download URL, an app name and optional
 * conversion monitor data from the launching Intent. The positive button starts the download
 * through the MojiAdAppDownload singleton, and the negative button clears the stored conversion
 * event for that URL. Both buttons close the dialog without a transition animation.
 */
package com.dradenix.mjad.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.dradenix.base.MJActivity;
import com.dradenix.mjad.R;
import com.dradenix.mjad.base.network.MojiAdAppDownload;
import com.dradenix.mjad.gdt.data.AdAppConversionEventData;
import com.dradenix.tool.log.MJLogger;

public class AdDialogActivity extends MJActivity {

    private String downloadName;
    private String downloadUrl;
    private AdAppConversionEventData monitorData;
    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations suppresses the default exit transition; it must follow
        // super.finish().
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moji_ad_dialog);
        Intent intent = getIntent();
        if (intent != null) {
            // If the Intent is null or an extra is absent, these fields stay null and the buttons
            // below handle that.
            downloadUrl = intent.getStringExtra("moji_ad_app_download_url");
            downloadName = intent.getStringExtra("moji_ad_app_download_name");
            MJLogger.v("zdxgdtdownload","  ---AdDialogActivity --  " + intent.hasExtra("moji_ad_app_download_monitor"));
            if (intent.hasExtra("moji_ad_app_download_monitor")) {
               // The extra must hold an AdAppConversionEventData, or the cast throws
               // ClassCastException.
               monitorData =  (AdAppConversionEventData)intent.getSerializableExtra("moji_ad_app_download_monitor");
            }
        }
        Button buttonPositive = (Button) findViewById(R.id.buttonDefaultPositive);
        Button buttonNegative = (Button) findViewById(R.id.buttonDefaultNegative);

        buttonPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download starts only when both URL and name are non-empty; otherwise the
                // dialog just closes. monitorData may still be null here.
                if (!TextUtils.isEmpty(downloadUrl) && !TextUtils.isEmpty(downloadName)) {
                    MJLogger.v("zdxgdtdownload","  ---AdDialogActivity --  " + (monitorData == null));
                    MojiAdAppDownload.getInstance().downLoadApp(Uri.parse(downloadUrl), downloadName,monitorData);
                }
                finish();
            }
        });

        buttonNegative.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  // downloadUrl is passed even when it is null,
                                                  // because the Intent carried no URL.
                                                  MojiAdAppDownload.getInstance().cleanAppConversionEvent(downloadUrl);
                                                  finish();
                                              }
                                          }
        );

    }
}
