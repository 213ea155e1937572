/*
 * Stores products, groups and immersion data through AppDatabase and reads them back through the
 * BO helpers and model finders, and checks that a version 1 database file is upgraded when first
 * opened. The two builders make small object trees whose ids and texts the assertions trace.
 */
package com.ixsanix.db.dbflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;

import com.dorrarix.AppContext;
import com.ixsanix.BO.GroupBO;
import com.ixsanix.BO.ProductBO;
import com.ixsanix.utils.logger.LogEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    private static Product product(long id, boolean access) {
        Product product = new Product();
        product.setId(id);
        product.setAccess(access);
        ProductItem item = new ProductItem();
        // Each item's id is ten times its product's id, e.g. product 9 owns item 90 named "item9",
        // which is how the item lookup below finds its product.
        item.setId(id * 10);
        item.setName("item" + id);
        product.setItems(Collections.singletonList(item));
        return product;
    }

    private static Immersion immersion(String question) {
        ImmersionModuleItem item = new ImmersionModuleItem();
        item.setAccess(true);
        item.setQuestions(question);
        ImmersionModule module = new ImmersionModule();
        module.setNumber(2);
        module.setVideoUrl("video");
        module.setItems(Collections.singletonList(item));
        Immersion immersion = new Immersion();
        immersion.setImmersion(true);
        immersion.setPrice("9");
        immersion.setModules(Collections.singletonList(module));
        return immersion;
    }

    @Test
    public void storedProductsAreReadWithFavoritesFirst() {
        Group group = new Group();
        group.setName("Main");
        group.setProducts(Arrays.asList(product(7, false), product(8, true), product(9, false)));
        AppDatabase.storeProductsData(group);
        // Marking the same product twice must still count as one favorite.
        ProductBO.setAsFavorite(9);
        ProductBO.setAsFavorite(9);

        Group first = GroupBO.getFirst();
        assertEquals(1, first.getId());
        assertEquals(3, first.getProducts().size());
        assertEquals("item8", ProductBO.getById(8).getItems().get(0).getName());
        assertEquals(9, ProductItem.findById("90").getProductId());
        List<Product> products = ProductBO.getAllFavoritesFirst();
        // Product 9, the only favorite, comes first, and the others follow as 8 then 7.
        assertEquals(Arrays.asList(9L, 8L, 7L), Arrays.asList(products.get(0).getId(), products.get(1).getId(), products.get(2).getId()));
        assertEquals(1, ProductBO.getFavorites().size());
    }

    @Test
    public void storedImmersionIsReadBack() {
        // The questions text "a@@@b" is read back split at "@@@" into a and b.
        AppDatabase.storeImmersiondata(immersion("a@@@b"));

        Immersion immersion = Immersion.getImmersion();
        assertTrue(immersion.haveImmersion());
        assertEquals("9", immersion.getPrice());
        // The buy link was never set, so it reads back null.
        assertNull(immersion.getBuyLink());
        ImmersionModule module = immersion.getModules().get(0);
        assertEquals("video", module.getVideoUrl());
        assertTrue(module.hasAccess());
        assertEquals(Arrays.asList("a", "b"), module.getItems().get(0).getQuestionsList());

        // Issue 25: it comes back from a parcel, as from an intent.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(immersion, 0);
        // Rewinding to the start is needed before the parcel is read back.
        parcel.setDataPosition(0);
        Immersion copy = parcel.readParcelable(Immersion.class.getClassLoader());
        assertEquals("9", copy.getPrice());
        assertEquals(2, copy.getModules().get(0).getNumber());
    }

    @Test
    public void versionOneDatabaseIsUpgradedThroughTheMigrations() {
        // The file is made at the path AppDatabase uses before any call opens it, so the first
        // read finds a version 1 schema: modules without a video URL and items without questions.
        File file = AppContext.getContext().getDatabasePath(AppDatabase.NAME + ".db");
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE `Immersion_Module`(`number` INTEGER, PRIMARY KEY(`number`))");
        db.execSQL("CREATE TABLE `Immersion_Module_Item`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT, `availableAt` INTEGER, `access` INTEGER, `description` TEXT, `order` INTEGER, `type` TEXT, `link` TEXT, `image` TEXT, `module_number` INTEGER)");
        db.execSQL("INSERT INTO `Immersion_Module` VALUES (5)");
        db.setVersion(1);
        db.close();

        // The first read triggers the upgrade; the old module row keeps its number and gets a null
        // video URL.
        ImmersionModule old = Immersion.getImmersion().getModules().get(0);
        assertEquals(5, old.getNumber());
        assertNull(old.getVideoUrl());
        // Storing an item with questions needs the added column.
        AppDatabase.storeImmersiondata(immersion("q"));
        assertEquals("q", Immersion.getImmersion().getModules().get(0).getItems().get(0).getQuestions());
        // The version 1 file has no log table, so saving and reading a log entry works only after
        // the upgrade.
        new LogEntry(LogEntry.Label.MOBILE_APP_VIDEO, "v").save();
        assertEquals(1, LogEntry.findAll().size());
        assertEquals(0, com.ixsanix.BO.ForumPostBO.getAll().size());
    }
}
