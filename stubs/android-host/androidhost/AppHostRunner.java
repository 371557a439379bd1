// Stand-in of the parts of an Android device that Robolectric, the Android host here, lacks: the
// system's media provider package. Tests and the start example run the app with this runner.
package androidhost;

import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.provider.MediaStore;

import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.TestLifecycle;

import java.lang.reflect.Method;

import static org.robolectric.Shadows.shadowOf;

public class AppHostRunner extends RobolectricTestRunner {
  public AppHostRunner(Class<?> testClass) throws InitializationError {
    super(testClass);
  }

  @Override
  protected Class<? extends TestLifecycle> getTestLifecycleClass() {
    return HostLifecycle.class;
  }

  /** Installs the system packages once the app's environment is set up. */
  public static class HostLifecycle extends DefaultTestLifecycle {
    @Override
    public void beforeTest(Method method) {
      ProviderInfo provider = new ProviderInfo();
      provider.authority = MediaStore.AUTHORITY;
      provider.packageName = "com.android.providers.media";
      provider.name = MediaProvider.class.getName();
      PackageInfo media = new PackageInfo();
      media.packageName = provider.packageName;
      media.providers = new ProviderInfo[]{provider};
      shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(media);
      super.beforeTest(method);
    }
  }
}
