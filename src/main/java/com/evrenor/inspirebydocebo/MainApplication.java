/*
 * Boots the React Native host and, at startup, unpacks the bundled dcd.zip asset into the app's
 * files folder. onCreate sets up lifecycle callbacks, StrictMode and OkHttp, loads native
 * libraries, then calls unzipAssets, which extracts on a background thread and uses copy to stream
 * each entry. getReactNativeHost hands out the single mReactNativeHost, which supplies the package
 * list, the JSI module and the JS entry module name.
 */
package com.evrenor.inspirebydocebo;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.StrictMode;

import com.ammarahmed.mmkv.RNMMKVJSIModulePackage;
import com.evrenor.dcdplayer.DcdPlayerPackage;
import com.evrenor.reactnative.videoplayer.VideoPlayerPackage;
import com.facebook.common.internal.Preconditions;
import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JSIModulePackage;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.facebook.soloader.SoLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.wonday.orientation.OrientationActivityLifecycle;

import support.externalplayer.ExternalPlayerPackage;
import support.okhttp.OkHttpCertPin;

public class MainApplication extends Application implements ReactApplication {

  public final ReactNativeHost mReactNativeHost =
      new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
          return BuildConfig.DEBUG;
        }

        @Override
        public List<ReactPackage> getPackages() {
          // Starts from the autolinked package list and appends three hand-registered packages; a
          // new list is built on each call.
          @SuppressWarnings("UnnecessaryLocalVariable") List<ReactPackage> packages = new PackageList(this).getPackages();
          packages.add(new DcdPlayerPackage());
          packages.add(new VideoPlayerPackage());
          packages.add(new ExternalPlayerPackage());
          return packages;
        }

        @Override
        public JSIModulePackage getJSIModulePackage() {
          return new RNMMKVJSIModulePackage();
        }

        @Override
        public String getJSMainModuleName() {
          return "index";
        }
      };

  public final void unzipAssets(final Context context, final String assetName) {
    // Extraction runs on its own thread, so onCreate returns before any file is written, and
    // readers of LMSContent cannot assume it is complete.
    new Thread(() -> {
      InputStream inputStream;
      String extractItemTargetLocation;
      try {
        AssetManager assets = context.getAssets();
        inputStream = assets.open(assetName);
        // Entries land under <filesDir>/LMSContent/. If the asset cannot be opened, the thread
        // ends without extracting anything.
        extractItemTargetLocation = context.getFilesDir().getAbsolutePath() + "/LMSContent/";
      } catch (IOException e) {
        e.getMessage();
        return;
      }

      try {
        final ZipInputStream zipInputStream = new ZipInputStream(inputStream);
        // One buffered reader wraps the zip stream for all entries. ZipInputStream reports end of
        // stream at each entry boundary, so copy stops per entry and getNextEntry moves on.
        final BufferedInputStream bin = new BufferedInputStream(zipInputStream);

        ZipEntry zipEntry = null;
        while ((zipEntry = zipInputStream.getNextEntry()) != null) {
          // Directory entries are skipped because folders are created from each file's parent path
          // below.
          if (zipEntry.isDirectory()) {
            continue;
          }
          final File baseDir = new File(extractItemTargetLocation);
          if (!baseDir.exists()) {
            baseDir.mkdirs();
          }
          final File file = new File(extractItemTargetLocation, zipEntry.getName());

          final String canonicalPath = file.getCanonicalPath();
          // Rejects an entry whose resolved path leaves the target folder. For example, the name
          // '../x' canonicalizes outside LMSContent, and the throw stops extraction of the rest of
          // the archive.
          if (!canonicalPath.startsWith(new File(extractItemTargetLocation).getCanonicalPath() + File.separator)) {
            throw new SecurityException(String.format("Found Zip Path Traversal Vulnerability with %s", canonicalPath));
          }

          if (!file.exists()) {
            File parentFolder = new File(file.getParent());
            //noinspection ResultOfMethodCallIgnored
            parentFolder.mkdirs();
          }

          // FileOutputStream truncates an existing file, so each launch overwrites earlier copies.
          FileOutputStream fileOutputStream = new FileOutputStream(file);
          BufferedOutputStream binOutput = new BufferedOutputStream(fileOutputStream);
          copy(bin, binOutput);
          binOutput.close();
          fileOutputStream.close();
        }
        bin.close();
        zipInputStream.close();
      } catch (Exception e) {
        try {
          e.printStackTrace();
          throw new Exception(String.format("Couldn't extract %s", assetName));
        } catch (Exception err) {
          err.getMessage();
        }
      }

    }).start();
  }

  /**
   * Streams in 4096-byte chunks until read returns -1 and returns the byte count; for example,
   * reads of 4096, 4096 and 1808 give 10000. Neither stream is closed here.
   */
  public final long copy(InputStream from, OutputStream to) throws IOException {
    Preconditions.checkNotNull(from);
    Preconditions.checkNotNull(to);
    byte[] buf = new byte[4096];
    long total = 0;
    while (true) {
      int r = from.read(buf);
      if (r == -1) {
        break;
      }
      to.write(buf, 0, r);
      total += r;
    }
    return total;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    registerActivityLifecycleCallbacks(OrientationActivityLifecycle.getInstance());
    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
    // A fresh builder with no options set replaces the VM policy, so no VM checks are enabled.
    StrictMode.setVmPolicy(builder.build());
    // Installed before the React instance manager is created below, so React's networking obtains
    // its OkHttp clients from this factory.
    OkHttpClientProvider.setOkHttpClientFactory(new OkHttpCertPin());

    SoLoader.init(this, false);
    initializeFlipper(this, getReactNativeHost().getReactInstanceManager());
    unzipAssets(this, "dcd.zip");
  }

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  // No-op in this build.
  public static void initializeFlipper(Context context, ReactInstanceManager reactInstanceManager) {}
}
