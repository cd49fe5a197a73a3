/*
 * Static helpers for the car screens. They parse numeric strings leniently, returning 0 on
 * failure, and sort a speed string into a level from 1 to 6, remembering the last level. They also
 * draw a string as a black-and-white QR bitmap in an ImageView, pick the car fragment for the
 * configured CarType, and check whether a car's service has expired, with an optional renew
 * dialog. The parse helpers feed getLevel, which feeds isLevelChanged through the shared static
 * lastLevel. Google Play services availability is checked, and the platform dialog is shown for
 * errors the user can resolve.
 */
package com.dev.lei.operate;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.widget.EditText;
import android.widget.ImageView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.net.ApiConfig;
import com.dev.lei.view.fragment.BaseCarFragment;
import com.dev.lei.view.fragment.Car10Fragment;
import com.dev.lei.view.fragment.Car12Fragment;
import com.dev.lei.view.fragment.Car13Fragment;
import com.dev.lei.view.fragment.Car14Fragment;
import com.dev.lei.view.fragment.Car15Fragment;
import com.dev.lei.view.fragment.Car16Fragment;
import com.dev.lei.view.fragment.Car17Fragment;
import com.dev.lei.view.fragment.Car18Fragment;
import com.dev.lei.view.fragment.Car19Fragment;
import com.dev.lei.view.fragment.Car20Fragment;
import com.dev.lei.view.fragment.Car21Fragment;
import com.dev.lei.view.fragment.Car22Fragment;
import com.dev.lei.view.fragment.Car23Fragment;
import com.dev.lei.view.fragment.Car24Fragment;
import com.dev.lei.view.fragment.Car25Fragment;
import com.dev.lei.view.fragment.Car26Fragment;
import com.dev.lei.view.fragment.Car27Fragment;
import com.dev.lei.view.fragment.Car28Fragment;
import com.dev.lei.view.fragment.Car29Fragment;
import com.dev.lei.view.fragment.Car30Fragment;
import com.dev.lei.view.fragment.Car31Fragment;
import com.dev.lei.view.fragment.Car4Fragment;
import com.dev.lei.view.fragment.Car8Fragment;
import com.dev.lei.view.fragment.Car9Fragment;
import com.dev.lei.view.ui.CarRenewActivity;
import com.dev.lei.view.widget.ConfirmDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Date;
import java.util.Hashtable;

public class CarOperateUtils {

  /**
   * Level from the previous isLevelChanged call. It starts at 0, which getLevel never returns, so
   * the first call always reports a different level.
   */
  private static int lastLevel;
  /**
   * Returns true when the level for speed equals the level from the previous call, and false
   * otherwise; it stores the new level either way. Example: "10" then "15" both map to 5, so the
   * second call returns true; a following "45" maps to 3 and returns false.
   */
  public static boolean isLevelChanged(String speed) {
    int level = getLevel(speed);
    boolean isSame = lastLevel == level;
    lastLevel = level;
    return isSame;
  }

  /**
   * Draws content as a square QR code of mSize by mSize pixels in imageView. Null or empty content
   * leaves the view untouched, and an encoding failure is only printed, which also leaves the view
   * as it was.
   */
  public static void showQrCode(String content, final ImageView imageView, final int mSize) {
    try {
      if (content != null && !"".equals(content) && content.length() >= 1) {
        int QR_WIDTH = mSize, QR_HEIGHT = mSize;
        Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
        // Encodes content as UTF-8 so that non-ASCII characters survive in the code.
        hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
        BitMatrix matrix =
            new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hst);
        // Row-major ARGB buffer: module (x, y) goes to index y * width + x. Set modules become
        // opaque black and the rest opaque white. With mSize 200 the buffer holds 40000 ints.
        int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
        for (int y = 0; y < QR_HEIGHT; y++) {
          for (int x = 0; x < QR_WIDTH; x++) {
            if (matrix.get(x, y)) {
              pixels[y * QR_WIDTH + x] = 0xff000000;
            } else {
              pixels[y * QR_WIDTH + x] = 0xffffffff;
            }
          }
        }

        Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
        // The stride equals the width because the buffer has no padding between rows.
        bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
        imageView.setImageBitmap(bitmap);
      }
    } catch (WriterException e) {
      e.printStackTrace();
    }
  }

  /**
   * Checks the car types in a fixed order and returns a new fragment for the first one that
   * matches. When none matches, Car8Fragment is the default, the same as the first case.
   */
  public static BaseCarFragment getCarFragment(){
    if (CarType.isCar8()) {
      return new Car8Fragment();
    }
    if (CarType.isCar9()) {
      return new Car9Fragment();
    }
    if (CarType.isCar4()) {
      return new Car4Fragment();
    }
    if (CarType.isCar10()) {
      return new Car10Fragment();
    }
    if (CarType.isCar12()) {
      return new Car12Fragment();
    }
    if (CarType.isCar13()) {
      return new Car13Fragment();
    }
    if (CarType.isCar14()) {
      return new Car14Fragment();
    }
    if (CarType.isCar15()) {
      return new Car15Fragment();
    }
    if (CarType.isCar16()) {
      return new Car16Fragment();
    }
    if (CarType.isCar17()) {
      return new Car17Fragment();
    }
    if (CarType.isCar18()) {
      return new Car18Fragment();
    }
    if (CarType.isCar19()) {
      return new Car19Fragment();
    }
    if (CarType.isCar20()) {
      return new Car20Fragment();
    }
    if (CarType.isCar21()) {
      return new Car21Fragment();
    }
    if (CarType.isCar22()) {
      return new Car22Fragment();
    }
    if (CarType.isCar23()) {
      return new Car23Fragment();
    }
    if (CarType.isCar24()) {
      return new Car24Fragment();
    }
    if (CarType.isCar25()) {
      return new Car25Fragment();
    }
    if (CarType.isCar26()) {
      return new Car26Fragment();
    }
    if (CarType.isCar27()) {
      return new Car27Fragment();
    }
    if (CarType.isCar28()) {
      return new Car28Fragment();
    }
    if (CarType.isCar29()) {
      return new Car29Fragment();
    }
    if (CarType.isCar30()) {
      return new Car30Fragment();
    }
    if (CarType.isCar31()) {
      return new Car31Fragment();
    }
    return new Car8Fragment();
  }

  /**
   * Returns 0 for null, empty or unparsable input, so callers cannot tell a real 0 from a failure.
   */
  public static double parseDouble(String str) {
    double voltage = 0;
    try {
      if (!StringUtils.isEmpty(str)) {
        voltage = Double.parseDouble(str);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return voltage;
  }

  /**
   * Text of the field with leading and trailing whitespace removed, or an empty string when the
   * field has no Editable.
   */
  public static String getTrimmedText(EditText editText){
    Editable editable = editText.getText();
    if (editable!=null){
      return editable.toString().trim();
    }
    return "";
  }

  /**
   * Strict integer parse: null, blank, decimal text such as "3.5" and out-of-range values all
   * yield 0 after the stack trace is printed.
   */
  public static int parseInt(String str) {
    try {
      return Integer.parseInt(str);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return 0;
  }


  /**
   * Parses as a float and truncates toward zero, so "45.9" gives 45 and "-3.7" gives -3. Null
   * makes trim throw, which is caught and gives 0, as does any unparsable text.
   */
  public static int parseIntFromFloat(String str) {
    // Returns the common zero reading without parsing.
    if (("0.0").equals(str)) {
      return 0;
    }
    int num = 0;
    try {
      num = (int) Float.parseFloat(str.trim());
    } catch (Exception e) {
      e.printStackTrace();
    }
    return num;
  }

  /**
   * Maps a speed to a level, where faster means lower: up to 0 gives 6, 1–20 gives 5, 21–40 gives
   * 4, 41–60 gives 3, 61–80 gives 2 and above 80 gives 1. Example: "35.5" truncates to 35, which
   * falls in 21–40, so the level is 4. Unparsable text counts as 0, level 6.
   */
  public static int getLevel(String speedStr) {
    int speed = CarOperateUtils.parseIntFromFloat(speedStr);
    if (speed <= 0) {
      return 6;
    } else if (speed <= 20) {
      return 5;
    } else if (speed <= 40) {
      return 4;
    } else if (speed <= 60) {
      return 3;
    } else if (speed <= 80) {
      return 2;
    }
    return 1;
  }

  /**
   * Returns true only when the car's service expiry time has already passed; null carInfo, an
   * unparsable time or a future expiry return false. When showDialog is set and the service is
   * past due, a dialog on the top activity says how many days ago it expired and offers the renew
   * screen.
   */
  public static boolean checkServiceExpire(boolean showDialog, CarInfoBean carInfo,
      Context context) {
    if (carInfo != null) {
      // ":00" is appended to the stored expiry time before parsing with TimeUtils' default
      // pattern; a null date skips every check.
      Date date = TimeUtils.string2Date(carInfo.getServiceExpireTime() + ":00");
      if (date != null) {
        long time = date.getTime();
        long current = System.currentTimeMillis();
        long diff = time - current;
        // The expiry must be closer than the cache duration, and only the negative branch below
        // acts, so an expiry that is still ahead returns false.
        if (diff < ApiConfig.getCacheDuration()) {
          // Whole days, rounded up. Example: an expiry 1.2 days ago gives diff -103680000 ms,
          // which is 1.2 days and is shown as 2.
          int days = (int) Math.ceil(Math.abs((double) diff / 1000d / 60d / 60d / 24d));
          if (diff < 0) {
            if (showDialog) {
              String msg = context.getString(R.string.hint_service_past_due, days + "");
              ConfirmDialog confirmDialog =
                  new ConfirmDialog(ActivityUtils.getTopActivity(), R.string.title_notify,
                      R.string.cancel, R.string.goto_recharge).setMessage(msg)
                      .setListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(ConfirmDialog dialog) {
                          // The renew screen needs the GPS id, so without GPS data the dialog just
                          // closes.
                          if (carInfo.getGps() != null) {
                            CarRenewActivity.start2(carInfo.getGps().getGpsId(), carInfo.getCarId());
                          }
                          dialog.dismiss();
                          // Both buttons record when the alert was last handled, under the same
                          // preferences key.
                          SPUtils.getInstance().put("key_alert_service_past_due",
                              System.currentTimeMillis());
                        }

                        @Override
                        public void onCancel(ConfirmDialog dialog) {
                          dialog.dismiss();
                          SPUtils.getInstance().put("key_alert_service_past_due",
                              System.currentTimeMillis());
                        }
                      });
              confirmDialog.setCancelable(false);
              confirmDialog.show();
            }
            // Reported as expired whether or not the dialog was shown.
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * 检查google服务是否可用

   */
  public static boolean checkGooglePlayServices(Activity activity) {
    int checkGooglePlayServices = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
    // Any result other than SUCCESS returns false; the dialog appears only when the error is
    // user-resolvable.
    if (checkGooglePlayServices != ConnectionResult.SUCCESS) {
      /*
      * google play服务有问题，弹出对话框，可以被用户取消
      * 我们为Google Play 的安装提供合适的错误页面
      */
      GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
      if (googleApiAvailability.isUserResolvableError(checkGooglePlayServices)) {
        // 2404 is the request code passed with the resolution this dialog may start.
        googleApiAvailability.getErrorDialog(activity, checkGooglePlayServices, 2404).show();
      }
      return false;
    }
    return true;
  }
}
