/*
 * Maps ProductItem objects to the Product_Item table for DBFlow. It binds them to statements and
 * ContentValues, reads them from a cursor and builds an id-based where clause for lookups. The
 * link to the owning product is the product_id column, which Product.getItems queries by. Column
 * order and names in the insert statement, bind positions and cursor lookups must all agree.
 */
package com.ixsanix.db.dbflow;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

public final class ProductItem$Adapter extends ModelAdapter<ProductItem> {
    public final Class<ProductItem> getModelClass() {
        return ProductItem.class;
    }

    public String getTableName() {
        return "Product_Item";
    }

    protected final String getInsertStatementQuery() {
        // ORDER is an SQL keyword, so the backtick quoting here and in the create statement is
        // what lets it serve as a column name.
        return "INSERT INTO `Product_Item` (`ID`, `NAME`, `TITLE`, `IMAGE`, `TYPE`, `LINK`, `ORDER`, `PRODUCT_ID`) VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
    }

    public final void bindToStatement(SQLiteStatement sQLiteStatement, ProductItem productItem) {
        sQLiteStatement.bindLong(1, productItem.id);
        // The five text fields sit at positions 2 to 6, so index i maps to bind position i + 2.
        // For example, title at i = 1 is bound to position 3. Nulls are bound as SQL NULL.
        String[] strings = {productItem.name, productItem.title, productItem.image, productItem.type, productItem.link};
        for (int i = 0; i < strings.length; i++) {
            if (strings[i] != null) {
                sQLiteStatement.bindString(i + 2, strings[i]);
            } else {
                sQLiteStatement.bindNull(i + 2);
            }
        }
        // Position 7 is order and 8 the product id, after the five strings.
        sQLiteStatement.bindLong(7, productItem.order);
        sQLiteStatement.bindLong(8, productItem.productId);
    }

    public final void bindToContentValues(ContentValues contentValues, ProductItem productItem) {
        contentValues.put("id", Long.valueOf(productItem.id));
        contentValues.put("name", productItem.name);
        contentValues.put("title", productItem.title);
        contentValues.put("image", productItem.image);
        contentValues.put("type", productItem.type);
        contentValues.put("link", productItem.link);
        contentValues.put("order", Integer.valueOf(productItem.order));
        contentValues.put("product_id", Long.valueOf(productItem.productId));
    }

    public final void bindToInsertValues(ContentValues contentValues, ProductItem productItem) {
        bindToContentValues(contentValues, productItem);
    }

    public final boolean exists(ProductItem productItem) {
        return new Select().from(ProductItem.class).where(getPrimaryModelWhere(productItem)).hasData();
    }

    public final void loadFromCursor(Cursor cursor, ProductItem productItem) {
        productItem.id = cursor.getLong(cursor.getColumnIndex("id"));
        productItem.name = cursor.getString(cursor.getColumnIndex("name"));
        productItem.title = cursor.getString(cursor.getColumnIndex("title"));
        productItem.image = cursor.getString(cursor.getColumnIndex("image"));
        productItem.type = cursor.getString(cursor.getColumnIndex("type"));
        productItem.link = cursor.getString(cursor.getColumnIndex("link"));
        // Each column is looked up by name, so the cursor must include all eight columns; order is
        // read as an int to match its field.
        productItem.order = cursor.getInt(cursor.getColumnIndex("order"));
        productItem.productId = cursor.getLong(cursor.getColumnIndex("product_id"));
    }

    public final ConditionQueryBuilder<ProductItem> getPrimaryModelWhere(ProductItem productItem) {
        return new ConditionQueryBuilder<>(ProductItem.class, Condition.column("id").is(productItem.id));
    }

    public final ConditionQueryBuilder<ProductItem> createPrimaryModelWhere() {
        // Compares id to a ? placeholder so the condition can be reused with the id bound later.
        return new ConditionQueryBuilder<>(ProductItem.class, Condition.column("id").is("?"));
    }

    public String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `Product_Item`(`id` INTEGER, `name` TEXT, `title` TEXT, `image` TEXT, `type` TEXT, `link` TEXT, `order` INTEGER, `product_id` INTEGER, PRIMARY KEY(`id`));";
    }

    public final ProductItem newInstance() {
        return new ProductItem();
    }
}
