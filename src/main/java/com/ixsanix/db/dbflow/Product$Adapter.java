/*
 * Maps Product objects to the Product table for DBFlow. Saving goes through bindToStatement or
 * bindToContentValues, and loading goes through loadFromCursor. Both sides convert the boolean
 * access flag with the Boolean type converter from FlowManager, so the column holds an integer.
 * Rows are identified by id alone, which getPrimaryModelWhere turns into the condition that exists
 * uses. group_id holds the owning group's id as a plain number.
 */
package com.ixsanix.db.dbflow;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

public final class Product$Adapter extends ModelAdapter<Product> {
    public final Class<Product> getModelClass() {
        return Product.class;
    }

    public String getTableName() {
        return "Product";
    }

    protected final String getInsertStatementQuery() {
        return "INSERT INTO `Product` (`ID`, `NAME`, `DESCRIPTION`, `IMAGE`, `ACCESS`, `BUYLINK`, `PRICE`, `ONLYFOR`, `GROUP_ID`) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    /**
     * Binds in the order of the insert statement's nine columns: 1 id, 2 to 4 name, description
     * and image, 5 access, 6 to 8 buyLink, price and onlyFor, 9 group id. SQLite column names are
     * case-insensitive, so the upper-case names in the statement match the lower-case table
     * columns.
     */
    public final void bindToStatement(SQLiteStatement sQLiteStatement, Product product) {
        sQLiteStatement.bindLong(1, product.id);
        bindString(sQLiteStatement, 2, product.name);
        bindString(sQLiteStatement, 3, product.description);
        bindString(sQLiteStatement, 4, product.image);
        // The converter result is cast to Integer before binding, so the converter must return an
        // Integer for this line not to throw.
        sQLiteStatement.bindLong(5, (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(product.access));
        bindString(sQLiteStatement, 6, product.buyLink);
        bindString(sQLiteStatement, 7, product.price);
        bindString(sQLiteStatement, 8, product.onlyFor);
        sQLiteStatement.bindLong(9, product.groupId);
    }

    /**
     * Null strings become SQL NULL; only non-null values go to bindString.
     */
    private static void bindString(SQLiteStatement sQLiteStatement, int index, String value) {
        if (value != null) {
            sQLiteStatement.bindString(index, value);
        } else {
            sQLiteStatement.bindNull(index);
        }
    }

    public final void bindToContentValues(ContentValues contentValues, Product product) {
        contentValues.put("id", Long.valueOf(product.id));
        contentValues.put("name", product.name);
        contentValues.put("description", product.description);
        contentValues.put("image", product.image);
        contentValues.put("access", (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(product.access));
        contentValues.put("buyLink", product.buyLink);
        contentValues.put("price", product.price);
        contentValues.put("onlyFor", product.onlyFor);
        contentValues.put("group_id", Long.valueOf(product.groupId));
    }

    public final void bindToInsertValues(ContentValues contentValues, Product product) {
        bindToContentValues(contentValues, product);
    }

    public final boolean exists(Product product) {
        return new Select().from(Product.class).where(getPrimaryModelWhere(product)).hasData();
    }

    public final void loadFromCursor(Cursor cursor, Product product) {
        // Each column is looked up by name in the cursor, so the projection must include all nine
        // columns.
        product.id = cursor.getLong(cursor.getColumnIndex("id"));
        product.name = cursor.getString(cursor.getColumnIndex("name"));
        product.description = cursor.getString(cursor.getColumnIndex("description"));
        product.image = cursor.getString(cursor.getColumnIndex("image"));
        // The stored integer is read with getInt and turned back into a Boolean by the same
        // converter used when saving.
        product.access = (Boolean) FlowManager.getTypeConverterForClass(Boolean.class).getModelValue(cursor.getInt(cursor.getColumnIndex("access")));
        product.buyLink = cursor.getString(cursor.getColumnIndex("buyLink"));
        product.price = cursor.getString(cursor.getColumnIndex("price"));
        product.onlyFor = cursor.getString(cursor.getColumnIndex("onlyFor"));
        product.groupId = cursor.getLong(cursor.getColumnIndex("group_id"));
    }

    public final ConditionQueryBuilder<Product> getPrimaryModelWhere(Product product) {
        return new ConditionQueryBuilder<>(Product.class, Condition.column("id").is(product.id));
    }

    public final ConditionQueryBuilder<Product> createPrimaryModelWhere() {
        return new ConditionQueryBuilder<>(Product.class, Condition.column("id").is("?"));
    }

    public String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `Product`(`id` INTEGER, `name` TEXT, `description` TEXT, `image` TEXT, `access` INTEGER, `buyLink` TEXT, `price` TEXT, `onlyFor` TEXT, `group_id` INTEGER, PRIMARY KEY(`id`));";
    }

    public final Product newInstance() {
        return new Product();
    }
}
