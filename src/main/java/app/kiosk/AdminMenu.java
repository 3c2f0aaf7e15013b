/*
 * Builds admin UI pieces for the kiosk activity: a confirm dialog, a status summary, and tint
 * lists and layered drawables chosen by drawable id. An instance from the five-argument
 * constructor holds the activity, kiosk controller, violation guard and PIN verifier, and
 * showConfirmDialog and buildSummary cast these back to their types. The no-argument constructor
 * fills the same fields with int id tables instead, and resolveTint reads them through contains.
 * The confirm dialog raises the guard's violationCount before it shows, and DismissCallback lowers
 * it again on dismiss.
 */
package app.kiosk;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Window;

import androidx.annotation.ColorInt;

import app.security.FingerprintParser;
import app.security.KioskController;
import app.security.ViolationGuard;
import app.state.UnreachableStateException;

import compat.DialogParams;

import dialogs.DialogBuilder;

import id.lorrifen.cbt.ui.MainActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

import storage.PrefsStore;

public final class AdminMenu {
  public final Object activity;
  public final Object host;
  public final Object kiosk;
  public final Object state;
  public final Object pinVerifier;
  /**
   * The only mutable field. It holds the dialog this menu last created, and MenuClickListener
   * checks it so that a second admin dialog is not opened while one is showing.
   */
  public Object dialog;

  /**
   * Each field is later cast back to its own type. resolveTint casts host, pinVerifier and dialog
   * to int[], so it cannot work on an instance made here.
   */
  public AdminMenu(
      MainActivity activity,
      KioskController kiosk,
      ViolationGuard state,
      FingerprintParser pinVerifier,
      MainActivity host) {
    this.activity = activity;
    this.kiosk = kiosk;
    this.state = state;
    this.pinVerifier = pinVerifier;
    this.host = host;
  }

  // Drawable id tables used for tint lookups.
  public AdminMenu() {
    activity = new int[] {2131165300, 2131165298, 2131165224};
    // host, pinVerifier and dialog are the tables that resolveTint passes to contains. An id found
    // in none of them, and matching no single-id branch, yields null.
    host = new int[] {2131165248, 2131165283, 2131165255, 2131165250, 2131165251, 2131165254, 2131165253};
    kiosk = new int[] {2131165297, 2131165299, 2131165241, 2131165293, 2131165294, 2131165295, 2131165296};
    state = new int[] {2131165273, 2131165239, 2131165272};
    pinVerifier = new int[] {2131165291, 2131165301};
    dialog = new int[] {2131165227, 2131165233, 2131165228, 2131165234};
  }

  /**
   * Linear scan that stops at the first match. An empty array returns false, and duplicates change
   * nothing. For example contains({5, 7}, 7) returns true at the second element.
   */
  public static boolean contains(int[] ids, int id) {
    for (int exclude : ids) {
      if (exclude == id) {
        return true;
      }
    }
    return false;
  }

  /**
   * ColorStateList returns the color of the first state set a view matches. Disabled is therefore
   * checked first, and EMPTY_STATE_SET, which matches any state, comes last as the fallback giving
   * the plain color. Pressed and focused both get the theme highlight composited over color, so
   * the two come out equal.
   */
  public static ColorStateList tintList(Context context, final @ColorInt int color) {
    int[] colors = new int[4];
    @ColorInt final int highlight = TintHelper.themeColor(context, 2130903288);
    colors[0] = TintHelper.disabledThemeColor(context, 2130903285);
    int[][] states = new int[4][];
    states[0] = TintHelper.DISABLED_STATE_SET;
    states[1] = TintHelper.PRESSED_STATE_SET;
    final @ColorInt int pressed = TintHelper.compositeColors(highlight, color);
    states[2] = TintHelper.FOCUSED_STATE_SET;
    final @ColorInt int focused = TintHelper.compositeColors(highlight, color);
    states[3] = TintHelper.EMPTY_STATE_SET;
    colors[1] = pressed;
    colors[2] = focused;
    colors[3] = color;
    return new ColorStateList(states, colors);
  }

  /**
   * Builds a three-layer drawable from two tiles, each sized to the pixel value of the
   * progressSize dimension resource. A tile is reused as is only when it is already a
   * BitmapDrawable whose intrinsic width and height both equal that size. Otherwise it is drawn
   * into a new size-by-size ARGB_8888 bitmap.
   */
  public static LayerDrawable createTiledLayer(Context context, int progressSize) {
    final int size = context.getResources().getDimensionPixelSize(progressSize);
    Drawable disabledTile = context.getDrawable(2131165287);
    Drawable enabledTile = context.getDrawable(2131165288);

    BitmapDrawable disabledBitmap;
    BitmapDrawable tiledDisabled;
    if (disabledTile instanceof BitmapDrawable
        && disabledTile.getIntrinsicWidth() == size
        && disabledTile.getIntrinsicHeight() == size) {
        disabledBitmap = (BitmapDrawable) disabledTile;
        // A second BitmapDrawable over the same bitmap, so the tile mode set below applies to this
        // layer and not to the background layer.
        tiledDisabled = new BitmapDrawable(disabledBitmap.getBitmap());
    } else {
        final android.graphics.Bitmap bitmap =
        android.graphics.Bitmap.createBitmap(size, size, android.graphics.Bitmap.Config.ARGB_8888);
        final android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        disabledTile.setBounds(0, 0, size, size);
        disabledTile.draw(canvas);
        disabledBitmap = new BitmapDrawable(bitmap);
        tiledDisabled = new BitmapDrawable(bitmap);
    }

    // Only the progress layer repeats along X; the other two layers keep the default tile mode.
    tiledDisabled.setTileModeX(Shader.TileMode.REPEAT);

    BitmapDrawable enabledBitmap;
    if (enabledTile instanceof BitmapDrawable
        && enabledTile.getIntrinsicWidth() == size
        && enabledTile.getIntrinsicHeight() == size) {
        enabledBitmap = (BitmapDrawable) enabledTile;
    } else {
        final android.graphics.Bitmap bitmap =
        android.graphics.Bitmap.createBitmap(size, size, android.graphics.Bitmap.Config.ARGB_8888);
        final android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        enabledTile.setBounds(0, 0, size, size);
        enabledTile.draw(canvas);
        enabledBitmap = new BitmapDrawable(bitmap);
    }

    // The array order fixes indices 0 to 2 for the setId calls below. Index 0 is the disabled tile
    // as background, 1 is the enabled tile as secondary progress, and 2 is the repeated disabled
    // tile as progress.
    final LayerDrawable layers = new LayerDrawable(
        new Drawable[] {disabledBitmap, enabledBitmap, tiledDisabled});
    layers.setId(0, android.R.id.background);
    layers.setId(1, android.R.id.secondaryProgress);
    layers.setId(2, android.R.id.progress);
    return layers;
  }

  /**
   * mutate() keeps the filter off other drawables that share this one's state. A null mode falls
   * back to SRC_IN.
   */
  public static void tintDrawable(Drawable drawable, @ColorInt int color, PorterDuff.Mode mode) {
    drawable.mutate().setColorFilter(new PorterDuffColorFilter(color, mode == null ? PorterDuff.Mode.SRC_IN : mode));
  }

  /**
   * The title and the positive button both use titleRes, and the negative button takes a fixed
   * string. The confirmed flag is shared by the positive-button listener and by the
   * ConditionalAction that receives action and runs on dismiss.
   */
  public void showConfirmDialog(
      int titleRes, int messageRes, Function0 action) {
    final Ref.BooleanRef confirmed = new Ref.BooleanRef();
    DialogBuilder builder = new DialogBuilder((MainActivity) activity);
    DialogParams params = builder.params;
    params.title = params.context.getText(titleRes);
    params.message = params.context.getText(messageRes);
    params.negativeText = params.context.getText(2131689559);
    ConfirmClickListener confirmListener = new ConfirmClickListener(confirmed);
    params.positiveText = params.context.getText(titleRes);
    params.positiveListener = confirmListener;
    Dialog created = builder.create();
    // Stored before the dialog is shown, so later checks of this menu see the dialog it currently
    // owns.
    this.dialog = created;
    ConditionalAction onDismiss = new ConditionalAction(this, confirmed, action);
    ViolationGuard guard = (ViolationGuard) state;
    Window window = created.getWindow();
    if (window != null) {
      // FLAG_SECURE
      window.setFlags(8192, 8192);
    }
    // Raised before show and lowered by DismissCallback on dismiss, clamped at zero. The dismiss
    // listener set below is what keeps each increment matched by a decrement.
    guard.violationCount++;
    // Cancelled before the dialog takes window focus.
    guard.cancelFocusLossCheck();
    created.setOnDismissListener(new DismissCallback(guard, onDismiss));
    created.show();
  }

  /**
   * Maps a drawable id to its tint through a fixed chain of comparisons, with single ids checked
   * before the host, pinVerifier and dialog tables. The first match wins, and an id that matches
   * nothing returns null.
   */
  public ColorStateList resolveTint(Context context, int iconRes) {
    if (iconRes == 2131165244) {
      return context.getColorStateList(2131034133);
    } else if (iconRes == 2131165290) {
      return context.getColorStateList(2131034136);
    } else if (iconRes == 2131165289) {
      final int[][] states = new int[3][];
      final int[] colors = new int[3];
      final ColorStateList thumbColors = TintHelper.themeColorStateList(context, 2130903338);
      // A stateful theme list supplies its own disabled and default colors. Otherwise both come
      // straight from the theme attribute, with the disabled one derived by disabledThemeColor.
      // The checked color is the same in both branches.
      if (thumbColors != null && thumbColors.isStateful()) {
        states[0] = TintHelper.DISABLED_STATE_SET;
        colors[0] = thumbColors.getColorForState(states[0], 0);
        states[1] = TintHelper.CHECKED_STATE_SET;
        colors[1] = TintHelper.themeColor(context, 2130903287);
        states[2] = TintHelper.EMPTY_STATE_SET;
        colors[2] = thumbColors.getDefaultColor();
      } else {
        states[0] = TintHelper.DISABLED_STATE_SET;
        colors[0] = TintHelper.disabledThemeColor(context, 2130903338);
        states[1] = TintHelper.CHECKED_STATE_SET;
        colors[1] = TintHelper.themeColor(context, 2130903287);
        states[2] = TintHelper.EMPTY_STATE_SET;
        colors[2] = TintHelper.themeColor(context, 2130903338);
      }
      return new ColorStateList(states, colors);
    } else if (iconRes == 2131165232) {
      return tintList(context, TintHelper.themeColor(context, 2130903285));
    } else if (iconRes == 2131165226) {
      // Color 0 is fully transparent, so this list is transparent except for the disabled theme
      // color and the highlight composite used for pressed and focused.
      return tintList(context, 0);
    } else if (iconRes == 2131165231) {
      return tintList(context, TintHelper.themeColor(context, 2130903283));
    } else if (iconRes == 2131165285 || iconRes == 2131165286) {
      return context.getColorStateList(2131034135);
    } else if (contains((int[]) host, iconRes)) {
      return TintHelper.themeColorStateList(context, 2130903289);
    } else if (contains((int[]) pinVerifier, iconRes)) {
      return context.getColorStateList(2131034132);
    } else if (contains((int[]) dialog, iconRes)) {
      return context.getColorStateList(2131034131);
    } else if (iconRes == 2131165282) {
      return context.getColorStateList(2131034134);
    }
    return null;
  }

  /**
   * Returns four lines joined by newlines: kiosk mode, whether kiosk is active, stored violation
   * count against the policy maximum, and lock state. For example, with two stored violations and
   * a maximum of five, the third line is formatted with the arguments 2 and 5.
   */
  public String buildSummary() {
  final KioskController kioskController = (KioskController) kiosk;
  final int ordinal = kioskController.state().ordinal();
  final int modeRes;
  // The mode text follows the ordinal of the controller's state, so reordering the first three
  // constants of that enum changes the labels. Any other ordinal throws.
  if (ordinal == 0) {
    modeRes = 2131689639;
  } else if (ordinal == 1) {
    modeRes = 2131689641;
  } else if (ordinal == 2) {
    modeRes = 2131689640;
  } else {
    throw new UnreachableStateException();
  }
  final Context context = (MainActivity) activity;
  final String mode = context.getString(modeRes);
  final String active = context.getString(kioskController.isActive() ? 2131689736 : 2131689705);
  final ViolationGuard guard = (ViolationGuard) state;
  final PrefsStore store = guard.prefsHelper;
  // A suspended flag in preferences takes priority, and remainingLockMillis() is consulted only
  // when that flag is false. A result of zero or less picks the third text.
  final int stateRes = ((SharedPreferences) store.prefs).getBoolean("suspended", false)
      ? 2131689585
      : guard.remainingLockMillis() > 0L ? 2131689584 : 2131689583;
  final String stateText = context.getString(stateRes);
  return String.join(
      "\n", new String[] {
          context.getString(2131689519, mode),
          context.getString(2131689520, active),
          context.getString(
              2131689521,
              Integer.valueOf(store.getViolationCount()),
              Integer.valueOf(guard.policy.maxViolation)),
          context.getString(2131689518, stateText)});
  }
}
