/*
 * Product and favorite storage built on the query builder. Favorites are kept as separate rows
 * holding only a product id and are joined back to products when read. getAllFavoritesFirst builds
 * a list with the favorites ahead of the rest. replace swaps a product and its items for new ones
 * while keeping the group.
 */
package com.ixsanix.BO;

import com.ixsanix.db.dbflow.FavoriteProduct;
import com.ixsanix.db.dbflow.Product;
import com.ixsanix.db.dbflow.ProductItem;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Join;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.util.ArrayList;
import java.util.List;

public class ProductBO {


    public static List<Product> getAll() {
        return new Select().from(Product.class).queryList();
    }

    public static Product getById(long id){
        return new Select().from(Product.class).where(Condition.column("id").eq(id)).querySingle();
    }


    public static List<Product> getFavorites() {
        // Inner join on the shared id column, so only products that have a favorite row are
        // returned.
        return new Select().from(Product.class).join(FavoriteProduct.class, Join.JoinType.INNER).using("id").queryList();
    }

    public static List<Product> getAllFavoritesFirst() {
        List<Product> favorites = getFavorites();

        List<Long> favoritesIds = new ArrayList<Long>();
        for (Product fav : favorites) {
            favoritesIds.add(fav.getId());
        }


        // notIn takes the first value and the rest as an array, hence the split: ids 3, 7, 9 are
        // passed as 3 and [7, 9].
        ConditionQueryBuilder<Product> conditionQueryBuilder = new ConditionQueryBuilder<Product>(Product.class);
        // Excludes favorites by id so none appears twice; with no favorites every product is taken.
        if (!favoritesIds.isEmpty())
            conditionQueryBuilder.addCondition(Condition.column("id").notIn(favoritesIds.get(0), favoritesIds.subList(1, favoritesIds.size()).toArray()));

        // Non-favorites are sorted on access with the ascending flag false, then appended after
        // the favorites.
        List<Product> others = new Select().from(Product.class).where(conditionQueryBuilder).orderBy(false, "access").queryList();

        favorites.addAll(others);

        return favorites;
    }

    public static void removeAll() {
        new Delete().from(Product.class).queryClose();
    }

    public static void insert(Product product) {
        product.insert();
    }

    public static void insert(List<Product> products) {
        for (Product p : products) {
            insert(p);
        }
    }

    public static void setAsFavorite(long id) {
        FavoriteProduct fp = new FavoriteProduct();
        fp.setId(id);
        fp.save();
    }


    public static boolean isFavorite(long id) {
        // True when at least one favorite row has this id; the rows are loaded only to be counted.
        return new Select().from(FavoriteProduct.class).where(Condition.column("id").is(id)).queryList().size() > 0;
    }

    /**
     * Deletes only the favorite marker; the product row stays.
     */
    public static void removeFromFavorites(long id) {
        new Delete().from(FavoriteProduct.class).where(Condition.column("id").is(id)).queryClose();
    }

    public static void removeAllFavorites() {
        new Delete().from(FavoriteProduct.class).queryClose();
    }

    /**
     * Old items and the old product are deleted before the new one is inserted, and each new item
     * takes newProduct's id only after that insert.
     */
    public static void replace(Product oldProduct, Product newProduct) {
        for (ProductItem item : oldProduct.getItems()) {
            item.delete();
        }

        oldProduct.delete();

        newProduct.setGroupId(oldProduct.getGroupId());

        newProduct.insert();

        for (ProductItem item : newProduct.getItems()) {
            item.setProductId(newProduct.getId());
            item.insert();
        }
    }
}
