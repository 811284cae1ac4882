package com.garlatia.speedsunset;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;

import java.io.IOException;
import java.io.InputStream;

/** Does what the installer does for the app under Robolectric: records its signing certificate. */
public class Installer {
	public static byte[] certificate() throws IOException {
		try (InputStream in = Installer.class.getResourceAsStream("/certificate.der")) {
			return in.readAllBytes();
		}
	}

	public static void sign(Context context) throws IOException {
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
				new Signature[] {new Signature(certificate())};
	}
}
