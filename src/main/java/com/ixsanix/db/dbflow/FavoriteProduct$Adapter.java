/*
 * Maps FavoriteProduct to a one-column Favorite_Product table whose id is also its primary key.
 * DBFlow calls these methods to bind inserts, fill ContentValues, read rows back and build the
 * id-based WHERE clause that exists relies on.
 */
package com.ixsanix.db.dbflow;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

public final class FavoriteProduct$Adapter extends ModelAdapter<FavoriteProduct> {
    public final Class<FavoriteProduct> getModelClass() {
        return FavoriteProduct.class;
    }

    public String getTableName() {
        return "Favorite_Product";
    }

    protected final String getInsertStatementQuery() {
        // The column is written `ID` here and `id` in the table, which SQLite treats as one name
        // since its identifiers are case-insensitive.
        return "INSERT INTO `Favorite_Product` (`ID`) VALUES (?)";
    }

    public final void bindToStatement(SQLiteStatement sQLiteStatement, FavoriteProduct favoriteProduct) {
        // id is a primitive long, so it is always bound; a favorite whose id was never set binds
        // 0.
        sQLiteStatement.bindLong(1, favoriteProduct.id);
    }

    public final void bindToContentValues(ContentValues contentValues, FavoriteProduct favoriteProduct) {
        contentValues.put("id", Long.valueOf(favoriteProduct.id));
    }

    public final void bindToInsertValues(ContentValues contentValues, FavoriteProduct favoriteProduct) {
        bindToContentValues(contentValues, favoriteProduct);
    }

    public final boolean exists(FavoriteProduct favoriteProduct) {
        // Runs a SELECT filtered on this favorite's id and reports whether any row came back.
        return new Select().from(FavoriteProduct.class).where(getPrimaryModelWhere(favoriteProduct)).hasData();
    }

    public final void loadFromCursor(Cursor cursor, FavoriteProduct favoriteProduct) {
        int index_id = cursor.getColumnIndex("id");
        // getColumnIndex returns -1 when the cursor lacks the column, e.g. a projection without
        // id; the field then keeps its previous value.
        if (index_id != -1) {
            favoriteProduct.id = cursor.getLong(index_id);
        }
    }

    public final ConditionQueryBuilder<FavoriteProduct> getPrimaryModelWhere(FavoriteProduct favoriteProduct) {
        return new ConditionQueryBuilder<>(FavoriteProduct.class, Condition.column("id").is(favoriteProduct.id));
    }

    public final ConditionQueryBuilder<FavoriteProduct> createPrimaryModelWhere() {
        // Leaves the id as a ? placeholder so the condition can be compiled once and the id bound
        // later.
        return new ConditionQueryBuilder<>(FavoriteProduct.class, Condition.column("id").is("?"));
    }

    public String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `Favorite_Product`(`id` INTEGER, PRIMARY KEY(`id`));";
    }

    public final FavoriteProduct newInstance() {
        return new FavoriteProduct();
    }
}
