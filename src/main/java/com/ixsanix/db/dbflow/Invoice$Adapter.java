/*
 * Maps Invoice objects to and from rows of the SQLite table invoice for the DBFlow library.
 * getCreationQuery builds the table. bindToStatement fills the insert query to write a row,
 * bindToContentValues or bindToInsertValues fill a ContentValues map, and loadFromCursor reads a
 * row back into a model. The refunded, canceled and nextRebillDate fields pass through DBFlow type
 * converters in both directions. The other fields are written directly, with null kept as SQL
 * NULL. The row is identified by the invoice text column, not by id, so exists and both where
 * builders match on it.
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

import java.util.Date;

/**
 * The class declares no fields of its own, so each method works only from its arguments.
 */
public final  class  Invoice$Adapter extends ModelAdapter<Invoice> {

  @Override
  public Class<Invoice> getModelClass() {
    return Invoice.class;
  }

  @Override
  public String getTableName() {
    // This name has to match the table in getCreationQuery and in the insert query, and all three
    // use invoice.
    return "invoice";
  }

  @Override
  protected final String getInsertStatementQuery() {
    // The ten placeholders are numbered 1 to 10 in column order, and bindToStatement binds by
    // those same positions, so adding or reordering a column means changing both together. SQLite
    // matches column names without regard to case, so the upper-case names here refer to the same
    // columns as the lower-case ones in the table.
    return "INSERT INTO `invoice` (`ID`, `INVOICE`, `PAY_SYSTEM`, `REFUNDED`, `CANCELED`, `CANCEL_LINK`, `NEXT_REBILL_DATE`, `TYPE`, `PRICE`, `ITEM_TITLE`) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
  }

  @Override
  public final Invoice newInstance() {
    return new Invoice();
  }

  @Override
  public void bindToStatement(SQLiteStatement statement, Invoice model) {
    // Each field is bound by its position, and a null field becomes SQL NULL rather than being
    // skipped, so all ten placeholders are bound on every call.
    if (model.id != null) {
      statement.bindLong(1, model.id);
    } else {
      statement.bindNull(1);
    }
    if (model.invoice != null) {
      statement.bindString(2, model.invoice);
    } else {
      statement.bindNull(2);
    }
    if (model.paySystem != null) {
      statement.bindString(3, model.paySystem);
    } else {
      statement.bindNull(3);
    }
    // The Boolean converter turns the primitive refunded flag, boxed here, into its stored form,
    // and the cast assumes that form is an Integer.
    final Object modelrefunded = FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.refunded);
    if (modelrefunded != null) {
      statement.bindLong(4, (Integer) modelrefunded);
    } else {
      statement.bindNull(4);
    }
    final Object modelcanceled = FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.canceled);
    if (modelcanceled != null) {
      statement.bindLong(5, (Integer) modelcanceled);
    } else {
      statement.bindNull(5);
    }
    if (model.cancelLink != null) {
      statement.bindString(6, model.cancelLink);
    } else {
      statement.bindNull(6);
    }
    // The Date converter gives the stored form of nextRebillDate, and the cast assumes a Long. If
    // the converter returns null, position 7 is bound to NULL.
    final Object modelnextRebillDate = FlowManager.getTypeConverterForClass(Date.class).getDBValue(model.nextRebillDate);
    if (modelnextRebillDate != null) {
      statement.bindLong(7, (Long) modelnextRebillDate);
    } else {
      statement.bindNull(7);
    }
    if (model.type != null) {
      statement.bindString(8, model.type);
    } else {
      statement.bindNull(8);
    }
    if (model.price != null) {
      statement.bindString(9, model.price);
    } else {
      statement.bindNull(9);
    }
    if (model.itemTitle != null) {
      statement.bindString(10, model.itemTitle);
    } else {
      statement.bindNull(10);
    }
  }

  /**
   * Fills a map keyed by the lower-case column names from the table definition. A null field gets
   * an explicit null, so an update through this map sets that column to NULL instead of leaving it
   * unchanged.
   */
  @Override
  public void bindToContentValues(ContentValues contentValues, Invoice model) {
    if (model.id != null) {
      contentValues.put("id", model.id);
    } else {
      contentValues.putNull("id");
    }
    if (model.invoice != null) {
      contentValues.put("invoice", model.invoice);
    } else {
      contentValues.putNull("invoice");
    }
    if (model.paySystem != null) {
      contentValues.put("pay_system", model.paySystem);
    } else {
      contentValues.putNull("pay_system");
    }
    final Object modelrefunded = FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.refunded);
    if (modelrefunded != null) {
      contentValues.put("refunded", (Integer) modelrefunded);
    } else {
      contentValues.putNull("refunded");
    }
    final Object modelcanceled = FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.canceled);
    if (modelcanceled != null) {
      contentValues.put("canceled", (Integer) modelcanceled);
    } else {
      contentValues.putNull("canceled");
    }
    if (model.cancelLink != null) {
      contentValues.put("cancel_link", model.cancelLink);
    } else {
      contentValues.putNull("cancel_link");
    }
    final Object modelnextRebillDate = FlowManager.getTypeConverterForClass(Date.class).getDBValue(model.nextRebillDate);
    if (modelnextRebillDate != null) {
      contentValues.put("next_rebill_date", (Long) modelnextRebillDate);
    } else {
      contentValues.putNull("next_rebill_date");
    }
    if (model.type != null) {
      contentValues.put("type", model.type);
    } else {
      contentValues.putNull("type");
    }
    if (model.price != null) {
      contentValues.put("price", model.price);
    } else {
      contentValues.putNull("price");
    }
    if (model.itemTitle != null) {
      contentValues.put("item_title", model.itemTitle);
    } else {
      contentValues.putNull("item_title");
    }
  }

  /**
   * Writes the same keys and values as bindToContentValues, field for field, so the two have to be
   * kept in step whenever a column changes.
   */
  @Override
  public void bindToInsertValues(ContentValues contentValues, Invoice model) {
    if (model.id != null) {
      contentValues.put("id", model.id);
    } else {
      contentValues.putNull("id");
    }
    if (model.invoice != null) {
      contentValues.put("invoice", model.invoice);
    } else {
      contentValues.putNull("invoice");
    }
    if (model.paySystem != null) {
      contentValues.put("pay_system", model.paySystem);
    } else {
      contentValues.putNull("pay_system");
    }
    final Object modelrefunded = FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.refunded);
    if (modelrefunded != null) {
      contentValues.put("refunded", (Integer) modelrefunded);
    } else {
      contentValues.putNull("refunded");
    }
    final Object modelcanceled = FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.canceled);
    if (modelcanceled != null) {
      contentValues.put("canceled", (Integer) modelcanceled);
    } else {
      contentValues.putNull("canceled");
    }
    if (model.cancelLink != null) {
      contentValues.put("cancel_link", model.cancelLink);
    } else {
      contentValues.putNull("cancel_link");
    }
    final Object modelnextRebillDate = FlowManager.getTypeConverterForClass(Date.class).getDBValue(model.nextRebillDate);
    if (modelnextRebillDate != null) {
      contentValues.put("next_rebill_date", (Long) modelnextRebillDate);
    } else {
      contentValues.putNull("next_rebill_date");
    }
    if (model.type != null) {
      contentValues.put("type", model.type);
    } else {
      contentValues.putNull("type");
    }
    if (model.price != null) {
      contentValues.put("price", model.price);
    } else {
      contentValues.putNull("price");
    }
    if (model.itemTitle != null) {
      contentValues.put("item_title", model.itemTitle);
    } else {
      contentValues.putNull("item_title");
    }
  }

  @Override
  public boolean exists(Invoice model) {
    // Selects only the row whose invoice column equals the model's invoice and reports whether any
    // row came back; id plays no part in the check.
    return new Select().from(Invoice.class).where(getPrimaryModelWhere(model)).hasData();
  }

  @Override
  public void loadFromCursor(Cursor cursor, Invoice model) {
      // getColumnIndex gives -1 when the cursor lacks the column, so a partial projection leaves
      // that field as it was instead of failing. A column that is present but NULL sets the field
      // to null.
      int index_id = cursor.getColumnIndex("id");
      if (index_id != -1) {
          if (cursor.isNull(index_id)) {
              model.id = null;
          } else {
              model.id = cursor.getLong(index_id);
          }
      }
      int index_invoice = cursor.getColumnIndex("invoice");
      if (index_invoice != -1) {
          if (cursor.isNull(index_invoice)) {
              model.invoice = null;
          } else {
              model.invoice = cursor.getString(index_invoice);
          }
      }
      int index_paySystem = cursor.getColumnIndex("pay_system");
      if (index_paySystem != -1) {
          if (cursor.isNull(index_paySystem)) {
              model.paySystem = null;
          } else {
              model.paySystem = cursor.getString(index_paySystem);
          }
      }
      int index_refunded = cursor.getColumnIndex("refunded");
      if (index_refunded != -1) {
          // The stored integer is handed to the Boolean converter, which turns it back into the
          // value assigned to the primitive flag.
          model.refunded = (Boolean) FlowManager.getTypeConverterForClass(Boolean.class).getModelValue(cursor.getInt(index_refunded));
      }
      int index_canceled = cursor.getColumnIndex("canceled");
      if (index_canceled != -1) {
          model.canceled = (Boolean) FlowManager.getTypeConverterForClass(Boolean.class).getModelValue(cursor.getInt(index_canceled));
      }
      int index_cancelLink = cursor.getColumnIndex("cancel_link");
      if (index_cancelLink != -1) {
          if (cursor.isNull(index_cancelLink)) {
              model.cancelLink = null;
          } else {
              model.cancelLink = cursor.getString(index_cancelLink);
          }
      }
      int index_nextRebillDate = cursor.getColumnIndex("next_rebill_date");
      if (index_nextRebillDate != -1) {
          if (cursor.isNull(index_nextRebillDate)) {
              // A NULL column is still passed through the converter with null as input, so the
              // field gets whatever the converter returns for null.
              model.nextRebillDate = (Date) FlowManager.getTypeConverterForClass(Date.class).getModelValue(null);
          } else {
              // Otherwise the stored long is handed to the converter to rebuild the Date.
              model.nextRebillDate = (Date) FlowManager.getTypeConverterForClass(Date.class).getModelValue(cursor.getLong(index_nextRebillDate));
          }
      }
      int index_type = cursor.getColumnIndex("type");
      if (index_type != -1) {
          if (cursor.isNull(index_type)) {
              model.type = null;
          } else {
              model.type = cursor.getString(index_type);
          }
      }
      int index_price = cursor.getColumnIndex("price");
      if (index_price != -1) {
          if (cursor.isNull(index_price)) {
              model.price = null;
          } else {
              model.price = cursor.getString(index_price);
          }
      }
      int index_itemTitle = cursor.getColumnIndex("item_title");
      if (index_itemTitle != -1) {
          if (cursor.isNull(index_itemTitle)) {
              model.itemTitle = null;
          } else {
              model.itemTitle = cursor.getString(index_itemTitle);
          }
      }
  }

  @Override
  public ConditionQueryBuilder<Invoice> getPrimaryModelWhere(Invoice model) {
    // Matches on the invoice column alone because that column is the primary key in
    // getCreationQuery, so two models with the same invoice text refer to one row. For example, a
    // model with invoice A1 yields a condition on invoice equal to A1.
    return new ConditionQueryBuilder<Invoice>(Invoice.class, Condition.column("invoice").is(model.invoice));
  }

  @Override
  public ConditionQueryBuilder<Invoice> createPrimaryModelWhere() {
    // Builds the same condition with a literal ? in place of a value, giving a form that is not
    // tied to any model.
    return new ConditionQueryBuilder<Invoice>(Invoice.class, Condition.column("invoice").is("?"));
  }

  @Override
  public String getCreationQuery() {
    // The table is created only when it is absent, so existing rows survive repeated calls. id,
    // the two flags and the date are stored as INTEGER, which fits the converted forms bound
    // above, and the other columns are TEXT; invoice is the only key column.
    return "CREATE TABLE IF NOT EXISTS `invoice`(`id` INTEGER, `invoice` TEXT, `pay_system` TEXT, `refunded` INTEGER, `canceled` INTEGER, `cancel_link` TEXT, `next_rebill_date` INTEGER, `type` TEXT, `price` TEXT, `item_title` TEXT, PRIMARY KEY(`invoice`));";
  }
}
