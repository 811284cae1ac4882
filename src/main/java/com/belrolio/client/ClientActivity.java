package com.belrolio.client;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.belrolio.client.ads.type.GooglePlayAds;
import com.belrolio.client.ads.type.SelfDownloadAds;
import com.belrolio.client.utils.belroLioUtil;

public class ClientActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final SelfDownloadAds ads = BelroLioClient.storedAds(this);
		if (ads.initAds(this) != 0) {
			finish();
		} else if (ads instanceof GooglePlayAds) {
			ImageView view = new ImageView(this);
			view.setImageDrawable(Drawable.createFromPath(belroLio.DPATH + ((GooglePlayAds) ads).googlePlayBgImageName));
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ads.selfDownloadUrl)));
				}
			});
			setContentView(view);
		} else {
			new belroLioUtil().installApp(this, belroLio.DPATH + ads.selfDownloadFileName);
			finish();
		}
	}
}
