/*
 * Replaces the locally stored product catalogue and immersion data in bulk. Each store method
 * first empties the matching tables, then inserts the new rows parent first, so each child row can
 * be stamped with its parent's key before its own insert. Products form a three-level tree of
 * group, product and item, while immersion data is a two-level tree of module and item plus three
 * key-value option rows. NAME and VERSION are plain constants that nothing in this class reads.
 */
package com.ixsanix.db.dbflow;

import com.raizlabs.android.dbflow.sql.language.Delete;

import java.util.ArrayList;
import java.util.List;

public class AppDatabase {

    public static final String NAME = "AVDatabase";
    public static final int VERSION = 5;

    /**
     * Groups get ids from their list position, so index 0 becomes id 1 and a list of three groups
     * takes ids 1 to 3. Clearing first means these fresh ids start from empty tables. Item rows
     * are linked with product.getId() read after product.insert(), so they take whatever id the
     * product holds once it is inserted.
     */
    public static void storeProductsData(List<Group> groups) {
        clearProductsData();
        for (int j = 0; j < groups.size(); j++) {
            Group group = groups.get(j);
            group.setId(j + 1);
            group.insert();

            for (Product product : group.getProducts()) {
                product.setGroupId(group.getId());
                product.insert();
                for (ProductItem productItem : product.getItems()) {
                    productItem.setProductId(product.getId());
                    productItem.insert();
                }
            }

        }
    }

    /**
     * A single group is stored as id 1, and like the list form it replaces every stored group.
     */
    public static void storeProductsData(Group group) {
        List<Group> groups = new ArrayList<Group>();
        groups.add(group);
        storeProductsData(groups);
    }

    public static void storeImmersiondata(Immersion immersion) {
        clearImmersionData();
        for (ImmersionModule module : immersion.getModules()) {
            module.insert();

            for (ImmersionModuleItem item : module.getItems()) {
                item.setModuleNumber(module.getNumber());
                item.insert();
            }

        }

        // Options are stored as key and string value, with haveImmersion turned into text by
        // String.valueOf.
        ImmersionOpt _haveImmersion = new ImmersionOpt();
        _haveImmersion.setKey("haveImmersion");
        _haveImmersion.setValue(String.valueOf(immersion.haveImmersion()));

        ImmersionOpt _buyLink = new ImmersionOpt();
        _buyLink.setKey("buyLink");
        _buyLink.setValue(immersion.getBuyLink());

        ImmersionOpt _price = new ImmersionOpt();
        _price.setKey("price");
        _price.setValue(immersion.getPrice());

        _haveImmersion.insert();
        _buyLink.insert();
        _price.insert();
    }

    /**
     * Rows are deleted from the child tables first: items, then products, then groups.
     */
    public static void clearProductsData() {
        new Delete().from(ProductItem.class).queryClose();
        new Delete().from(Product.class).queryClose();
        new Delete().from(Group.class).queryClose();
    }

    /**
     * Rows are deleted in the same child-first order: module items, then modules, then options.
     */
    public static void clearImmersionData() {
        new Delete().from(ImmersionModuleItem.class).queryClose();
        new Delete().from(ImmersionModule.class).queryClose();
        new Delete().from(ImmersionOpt.class).queryClose();
    }
}
