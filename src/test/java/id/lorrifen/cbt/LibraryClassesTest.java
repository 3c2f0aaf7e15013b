/*
 * Tests small support classes through the results their callers depend on: an enum's entries list,
 * a parcelable activity result, the state saver, the fragment reuse check and the tint helpers.
 * The tint tests resolve colors against a ContextThemeWrapper on the app theme, because the color
 * tables read theme attributes. The tests do not depend on one another; apart from the themed
 * context, the only shared setting is the ShadowLog level set in the reuse test.
 */
package id.lorrifen.cbt;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Log;
import android.view.ContextThemeWrapper;

import app.kiosk.AdminMenu;
import app.model.ActivityResult;
import app.navigation.FragmentReuseChecker;
import app.security.KioskController;
import app.state.Fragment;
import app.state.FragmentManager;
import app.state.StateSaver;
import config.ConfigSource;
import flow.StateEntry;
import provider.BundleProvider;

import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The library-style classes, each through its callers' contract. */
@RunWith(RobolectricTestRunner.class)
public class LibraryClassesTest {
    /**
     * Added to state sets so lookups match entries that require the enabled state.
     */
    private static final int ENABLED = android.R.attr.state_enabled;
    /**
     * Theme-wrapped so attributes used by the tint tables resolve against the app theme.
     */
    private final Context ctx = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Cbt);

    @Test
    public void enumEntriesAnswerByOrdinalAndNameBothBounds() {
        // contains and indexOf check the enum type as well as the ordinal: Thread.State.NEW has
        // ordinal 0 like BUILT_IN but is not found, and null gives -1 rather than an exception.
        List<?> e = ConfigSource.entries;
        assertSame(ConfigSource.BUILT_IN, e.get(0));
        assertTrue(e.contains(ConfigSource.BUILT_IN));
        assertFalse(e.contains(Thread.State.NEW)); // another enum, same ordinal
        assertEquals(0, e.indexOf(ConfigSource.BUILT_IN));
        assertEquals(-1, e.indexOf(Thread.State.NEW));
        assertEquals(-1, e.indexOf(null));
        // With one entry, index 5 throws, and the message carries both the index and the size.
        IndexOutOfBoundsException x = assertThrows(IndexOutOfBoundsException.class, () -> e.get(5));
        assertEquals("index: 5, size: 1", x.getMessage());
    }

    @Test
    public void activityResultSurvivesParcelWithAndWithoutIntent() {
        // One pass with a null intent and one with an intent that carries an action and an int
        // extra.
        for (android.content.Intent data : new android.content.Intent[] {null, new android.content.Intent("a.b").putExtra("k", 7)}) {
            Parcel p = Parcel.obtain();
            new ActivityResult(data, 5).writeToParcel(p, 0);
            p.setDataPosition(0);
            ActivityResult r = ActivityResult.CREATOR.createFromParcel(p);
            assertEquals(5, r.resultCode);
            // After reading, the position equals the data size, so the reader consumes exactly
            // what the writer wrote and leaves nothing for a following value.
            assertEquals(p.dataSize(), p.dataPosition());
            if (data == null) {
                assertNull(r.data);
            } else {
                assertEquals("a.b", r.data.getAction());
                assertEquals(7, r.data.getIntExtra("k", 0));
            }
            p.recycle();
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void stateSaverWritesValuesUnwrappedNullsAndProviderBundles() {
        // The controller starts with one entry "init"; the test adds a StateEntry holding null,
        // one holding 3 and a bundle provider.
        KioskController c = new KioskController(Map.of("init", "i"));
        Map<String, Object> entries = (Map<String, Object>) c.entries;
        entries.put("gone", new StateEntry(null));
        entries.put("n", new StateEntry(3));
        Bundle inner = new Bundle();
        inner.putString("x", "y");
        ((Map<String, Object>) c.providers).put("p", (BundleProvider) () -> inner);
        // The saved bundle has all four keys: StateEntry values are unwrapped, a null value is
        // kept under its key, and a provider's bundle is stored under the provider's key.
        Bundle b = new StateSaver(1, c).saveState();
        assertEquals(Set.of("init", "gone", "n", "p"), b.keySet());
        assertNull(b.get("gone"));
        assertEquals(3, b.get("n"));
        assertEquals("y", b.getBundle("p").getString("x"));

        FragmentManager fm = new FragmentManager();
        Fragment f = new Fragment();
        fm.fragments.add(f);
        // Saving a fragment manager writes the who ids of its fragments as a string list under
        // "fragments".
        assertEquals(List.of(f.who), new StateSaver(0, fm).saveState().getStringArrayList("fragments"));
    }

    @Test
    public void fragmentReuseCheckWalksAttachedParents() {
        ShadowLog.setLoggable("FragmentManager", Log.DEBUG);
        Fragment child = new Fragment();
        Fragment parent = new Fragment();
        child.parent = parent;
        child.host = new Object();
        child.flagged = true;
        child.manager = new FragmentManager();
        FragmentReuseChecker.checkFragmentReuse(child, "old"); // parent not attached: skipped
        // With the parent now attached and flagged but given no manager, the walk reaches it and
        // throws.
        parent.host = new Object();
        parent.flagged = true; // attached without a manager
        IllegalStateException ise = assertThrows(IllegalStateException.class,
                () -> FragmentReuseChecker.checkFragmentReuse(child, "old"));
        assertTrue(ise.getMessage().endsWith("not associated with a fragment manager."));
        // A null fragment fails with a NullPointerException whose message ends with the parameter
        // name.
        NullPointerException npe = assertThrows(NullPointerException.class,
                () -> FragmentReuseChecker.checkFragmentReuse(null, "old"));
        assertTrue(npe.getMessage(), npe.getMessage().endsWith("fragment"));
    }

    @Test
    public void resolveTintAnswersTheTables() {
        AdminMenu m = new AdminMenu();
        assertEquals(0xFF455A64, m.resolveTint(ctx, 2131165244).getDefaultColor()); // color 2131034133
        ColorStateList thumb = m.resolveTint(ctx, 2131165289);
        // An empty state set lacks state_enabled and so matches the disabled entry; checked plus
        // enabled and plain enabled each get their own color.
        assertEquals(0xFFBDBDBD, thumb.getColorForState(new int[0], 0)); // disabled
        assertEquals(0xFF1565C0, thumb.getColorForState(new int[] {ENABLED, android.R.attr.state_checked}, 0));
        assertEquals(0xFFF5F5F5, thumb.getColorForState(new int[] {ENABLED}, 0));
        assertEquals(0xFF616161, m.resolveTint(ctx, 2131165248).getDefaultColor()); // colorControlNormal table
        // An id found in none of the tables gives null instead of a color list.
        assertNull(m.resolveTint(ctx, 1));
    }

    @Test
    public void tintListHasFourStatesWithPlainColorLast() {
        // The plain color serves as the default and the enabled color; pressed and focused get a
        // darker shade, so 0xFF00FF00 becomes 0xFF00E000.
        ColorStateList l = AdminMenu.tintList(ctx, 0xFF00FF00);
        assertEquals(0xFF00FF00, l.getDefaultColor());
        assertEquals(0xFF00FF00, l.getColorForState(new int[] {ENABLED}, 0));
        assertEquals(0xFF00E000, l.getColorForState(new int[] {ENABLED, android.R.attr.state_pressed}, 0));
        assertEquals(0xFF00E000, l.getColorForState(new int[] {ENABLED, android.R.attr.state_focused}, 0));
        // The alpha is masked off to compare only the RGB of the disabled color, and the next line
        // checks separately that its alpha is below full.
        assertEquals(0x00E0E0E0, l.getColorForState(new int[0], 0) & 0x00FFFFFF); // colorButtonNormal, disabled alpha
        assertTrue(l.getColorForState(new int[0], 0) >>> 24 < 0xFF);
    }

    @Test
    public void createTiledLayerBuildsThreeLayers() {
        // Each layer's bitmap width must equal the pixel size of the dimension passed in.
        int size = ctx.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
        LayerDrawable l = AdminMenu.createTiledLayer(ctx, android.R.dimen.app_icon_size);
        // The layer ids follow the order a progress LayerDrawable uses: background,
        // secondaryProgress, then progress.
        int[] ids = {android.R.id.background, android.R.id.secondaryProgress, android.R.id.progress};
        assertEquals(3, l.getNumberOfLayers());
        for (int i = 0; i < 3; i++) {
            assertEquals(ids[i], l.getId(i));
            assertEquals(size, ((BitmapDrawable) l.getDrawable(i)).getBitmap().getWidth());
        }
        // The background layer has no tile mode, while the progress layer repeats horizontally.
        assertNull(((BitmapDrawable) l.getDrawable(0)).getTileModeX());
        assertEquals(Shader.TileMode.REPEAT, ((BitmapDrawable) l.getDrawable(2)).getTileModeX());
    }

    @Test
    public void tintDrawableSetsFilterOnAMutatedDrawable() {
        Drawable a = ctx.getDrawable(R.drawable.tile_enabled);
        // A second drawable from the same resource shows that tintDrawable mutates first, so the
        // filter does not reach other drawables through shared state.
        Drawable b = ctx.getDrawable(R.drawable.tile_enabled);
        // A null mode falls back to SRC_IN, and a given mode is used as is; PorterDuffColorFilter
        // equality compares both color and mode.
        AdminMenu.tintDrawable(a, 0xFF112233, null);
        assertEquals(new PorterDuffColorFilter(0xFF112233, PorterDuff.Mode.SRC_IN), a.getColorFilter());
        assertNull(b.getColorFilter());
        AdminMenu.tintDrawable(a, 0xFF112233, PorterDuff.Mode.MULTIPLY);
        assertEquals(new PorterDuffColorFilter(0xFF112233, PorterDuff.Mode.MULTIPLY), a.getColorFilter());
    }
}
