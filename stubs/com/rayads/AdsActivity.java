// Stand-in for the ad wrapper's offers screen: a plain Activity that shows no offers.
package com.rayads;

import android.app.Activity;

public class AdsActivity extends Activity {
}
