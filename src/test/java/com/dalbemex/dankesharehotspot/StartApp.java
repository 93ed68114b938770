package com.dalbemex.dankesharehotspot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.dalbemex.contacts.d.AccountHelper;
import com.dalbemex.contacts.loader.ContactRepository;
import com.dalbemex.dankesharehotspot.service.UserService;
import com.dalbemex.data.AppInfoDao;
import com.dalbemex.data.DatabaseHelper;
import com.dalbemex.data.ReceivedFileDao;
import com.dalbemex.data.SendFileDao;
import com.dalbemex.device.DeviceContentProvider;
import com.dalbemex.settings.PrefsHelper;
import com.dalbemex.share.activity.AppListFragment;
import com.dalbemex.share.activity.AppListLoader;
import com.dalbemex.share.constant.ServiceClassNames;
import com.dalbemex.share.userinfo.UserInfoDao;
import com.dalbemex.share.userinfo.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The app's start: the launcher activity from the manifest, built to resumed in Robolectric, and a
 * screenshot of it in target/start.png. Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/**
	 * The host's part: the update server setting points at this machine, external storage is
	 * mounted, the media and contacts providers are there, and the services the app binds (UserService and the local-mode pair
	 * ServiceClassNames names) are created and hand back their binders as the system would.
	 */
	public static void prepareHost() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// each test is a new start of the app's process: its singletons are made anew on this test's
		// application (a thread an earlier test left running then writes here, not to an old database)
		for (Class cls : new Class[] { DatabaseHelper.class, ReceivedFileDao.class, SendFileDao.class,
				AppInfoDao.class, UserInfoDao.class, AccountHelper.class, UserInfoManager.class,
				ContactRepository.class }) {
			ReflectionHelpers.setStaticField(cls, "instance",
					ReflectionHelpers.callConstructor(cls, ClassParameter.from(Context.class, app)));
		}
		ReflectionHelpers.setStaticField(ContactRepository.class, "appContext", null);
		// and its static app-list state is that of a new process
		AppListLoader.cachedApps = null;
		AppListFragment.appList = null;
		AppListFragment.fromPackageManager = AppListFragment.dataReady = AppListFragment.needsRefresh = false;
		PrefsHelper.setServerHost(app, "127.0.0.1");
		// the phone's DOM: the app's XML protocol finds elements by id, as Android's parser does
		System.setProperty("javax.xml.parsers.DocumentBuilderFactory",
				"org.apache.harmony.xml.parsers.DocumentBuilderFactoryImpl");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(DeviceContentProvider.class, "media;com.android.contacts");
		Class[] services = { UserService.class, Class.forName(ServiceClassNames.socketService),
				Class.forName(ServiceClassNames.downloadService) };
		for (Class cls : services) {
			Intent intent = new Intent(app, cls);
			Service service = (Service) Robolectric.buildService(cls, intent).create().get();
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
					new ComponentName(app, cls), service.onBind(intent));
		}
		// UserService stores this phone's user on its own thread, on the database the app's lists share
		await("UserService's stored user", () -> UserInfoDao.getInstance(app).loadUserInfo() != null);
	}

	/**
	 * Runs the main looper, its clock going on, until the condition holds (the app's threads post
	 * to it); fails naming what never came after a minute, however busy the machine.
	 */
	public static void await(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("never came: " + what);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	/**
	 * Resolves the launcher activity from the manifest and builds it to resumed.
	 */
	public static Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
		Class cls = Class.forName(launchers.get(0).activityInfo.name);
		Activity activity = (Activity) Robolectric.buildActivity(cls, main).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	public static void screenshot(Activity activity, String name) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File dir = new File(System.getProperty("startapp.dir", "target"));
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	@Test
	public void start() throws Exception {
		prepareHost();
		Activity activity = launch();
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		screenshot(activity, "start.png");
	}
}
