/*
 * Base activity whose subclasses answer hooks for the layout, title, drawer entries and ads.
 * initTheme applies the theme and then runs initLayout. initLayout sets the content view and the
 * title, and adds the drawer and the ads only when the hooks ask for them. The drawer is built
 * from getActivityClassNames(): the names are relative to the app package and resolve to manifest
 * labels for display and to components for launching.
 */
package com.mivorio.dev623845.app679320;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Base of the app's screens: lays out the screen from its hooks, with the drawer of screens and
 * the ads where the screen asks for them.
 */
public abstract class MivorioActivity extends AppCompatActivity {

  protected abstract String getScreenName();

  /**
   * Class names relative to the app package; nested classes use their binary names, such as
   * "DashboardPartsTest$Dashboard".
   */
  public abstract String[] getActivityClassNames();

  protected abstract String getTitleText();

  protected abstract void setMainLayout();

  protected abstract boolean isAdEnabled();

  protected abstract boolean isDrawerEnabled();

  /**
   * setTheme has to come before setMainLayout inflates the views, or the theme would not apply to
   * them.
   */
  protected void initTheme() {
    setTheme(getThemeResId());
    initLayout();
  }

  /**
   * Defaults to the manifest's application theme; subclasses may override it.
   */
  public int getThemeResId() {
    return OptionsMenuHandler.resolveTheme(this);
  }

  /**
   * The content view is set first because the title and the drawer lookups rely on the views it
   * inflates, including R.id.drawer_layout and R.id.drawer_list.
   */
  protected void initLayout() {
    setMainLayout();
    setTitle(getTitleText());
    if (isDrawerEnabled()) {
      initDrawer();
    }
    if (isAdEnabled()) {
      loadAds();
    }
  }

  /**
   * Does nothing here; only subclasses that override it load anything.
   */
  public void loadAds() {
  }

  /**
   * Lists the screens that getActivityClassNames() names by their manifest labels; a tap opens one.
   */
  private void initDrawer() {
    final DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
    ListView drawerList = findViewById(R.id.drawer_list);
    final String[] classNames = getActivityClassNames();
    String[] labels = new String[classNames.length];
    PackageManager packageManager = getPackageManager();
    // A name the package manager cannot resolve is shown as the raw class name rather than failing
    // the whole drawer.
    for (int i = 0; i < classNames.length; i++) {
      try {
        labels[i] = packageManager.getActivityInfo(new ComponentName(this,
          getPackageName() + "." + classNames[i]), 0).loadLabel(packageManager).toString();
      } catch (PackageManager.NameNotFoundException e) {
        labels[i] = classNames[i];
      }
    }
    // Label order matches classNames, so a tapped position indexes straight back into it.
    drawerList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
    drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Closes the drawer before launching, so it is already shut when the user returns to this
        // screen.
        drawerLayout.closeDrawers();
        Intent intent = new Intent();
        intent.setClassName(MivorioActivity.this, getPackageName() + "." + classNames[position]);
        ActivityLauncher.launch(MivorioActivity.this, intent);
      }
    });
  }

  public static class SettingsHelper {
    /**
     * The setting is the screen's ad setting; "none" turns the feature off.
     */
    public boolean isEnabled(Context context, String setting) {
      // Only the exact string "none" disables the feature; null and any other value count as
      // enabled, and the context is unused.
      return !"none".equals(setting);
    }
  }
}
