/*
 * Computes pixel sizes for the consent screen's dialogs, buttons, menu items and web page as fixed
 * fractions of the screen width and height. The values are measured once in the constructor and
 * exposed through getters, so they reflect the orientation at construction time. Text sizes are
 * derived from the computed heights rather than from the screen directly.
 */
package com.solsatra.android.hpk.china.policy;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;

public class Size {
  private int m_ScreenWidth = 0;
  private int m_ScreeHeight = 0;

  private int m_MenuItemWidth = 0;
  private int m_MenuItemHeight = 0;
  private int m_ButtonWidth = 0;
  private int m_ButtonHeight = 0;

  private int m_MenuItemTextSizeBold = 0;
  private int m_MenuItemTextSizeNormal = 0;
  private int m_WebPageWidth = 0;
  private int m_WebPageHeight = 0;
  private int m_NoticeDialogWidth = 0;
  private int m_NoticeDialogHeight = 0;

  private int m_ButtonTextSize = 0;

  /**
   * On a 1920x1080 screen this gives buttons of 288x97, button text of 48, menu items of 422x151,
   * and a notice dialog width of 1382. Every cast truncates toward zero.
   */
  public Size(Activity activity) {
    DisplayMetrics metrics = new DisplayMetrics();
    Display display = activity.getWindowManager().getDefaultDisplay();
    display.getMetrics(metrics);

    m_ScreenWidth = metrics.widthPixels;
    m_ScreeHeight = metrics.heightPixels;

    m_NoticeDialogWidth = (int) (m_ScreenWidth * 0.72);
    m_NoticeDialogHeight = (int) (m_ScreeHeight * 0.68);

    m_WebPageWidth = (int) (m_ScreenWidth * 0.55);
    m_WebPageHeight = (int) (m_ScreeHeight * 0.59);

    m_MenuItemWidth = (int) (m_ScreenWidth * 0.22);
    m_MenuItemHeight = (int) (m_ScreeHeight * 0.14);

    m_ButtonWidth = (int) (m_ScreenWidth * 0.15);
    m_ButtonHeight = (int) (m_ScreeHeight * 0.09);

    // Button text is half the button height, in pixels, because PrivacyActivity applies it with
    // COMPLEX_UNIT_PX.
    m_ButtonTextSize = (int) (m_ButtonHeight * 0.5);

    m_MenuItemTextSizeNormal = (int) (m_MenuItemHeight * 0.28);
    // The bold size is always one pixel larger than the normal size, for example 42 and 43 for a
    // menu item height of 151.
    m_MenuItemTextSizeBold = m_MenuItemTextSizeNormal + 1;
  }

  public int getButtonHeight() {
    return m_ButtonHeight;
  }

  public int getButtonTextSize() {
    return m_ButtonTextSize;
  }

  public int getButtonWidth() {
    return m_ButtonWidth;
  }

  public int getMenuItemHeight() {
    return m_MenuItemHeight;
  }

  public int getMenuItemTextSizeBold() {
    return m_MenuItemTextSizeBold;
  }

  public int getMenuItemTextSizeNormal() {
    return m_MenuItemTextSizeNormal;
  }

  public int getMenuItemWidth() {
    return m_MenuItemWidth;
  }

  public int getNoticeDialogHeight() {
    return m_NoticeDialogHeight;
  }

  public int getNoticeDialogWidth() {
    return m_NoticeDialogWidth;
  }

  public int getScreenHeight() {
    return m_ScreeHeight;
  }

  public int getScreenWidth() {
    return m_ScreenWidth;
  }

  public int getWebPageHeight() {
    return m_WebPageHeight;
  }

  public int getWebPageWidth() {
    return m_WebPageWidth;
  }
}
