/*
 * Creates the app's local SQLite schema of detail tables for call records and messages, per-number
 * and per-thread summary tables, a virtual phone table and a push message table. Triggers on the
 * two detail tables keep the summary tables in step: insert and update rebuild the summary row
 * with REPLACE, and delete recounts the row and drops it once its total reaches zero. The summary
 * tables therefore need no writes from Java; callers write only to tb_call_records and tb_message.
 * onCreate runs the statements in order, so every table exists before the triggers that write into
 * it. updateTo2 holds schema steps keyed on a single target version.
 */
package com.talrovik.fiveonenumber.yn.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talrovik.fiveonenumber.yn.log.LogUtil;

/**
 * SQLiteOpenHelper subclass that opens the app's database file, building it with onCreate when no
 * database exists yet.
 */
public class DBHelper extends SQLiteOpenHelper {
    /**
     * Holds the statement being built and is reassigned before each execSQL in onCreate, so each
     * statement fully replaces the last one.
     */
    String sql;
    SQLiteDatabase db;
    // 声名了数据库名字常量
    private static final String DATABASE_NAME = "51numberhlj.db";
    // 声名了数据库版本常量
    private static final int DATABASE_VERSION = 1;

    /**
     * Passes a null cursor factory, so the default cursors are used; the database is opened or
     * created on first access, not here.
     */
    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null,
                DATABASE_VERSION);
    }

    /**
     * onCreate方法是用来执行创建数据库表的方法，会在项目第一次安装是调用一次
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table's own key is id; _id is a plain column with no uniqueness, so the same source
        // row can be stored twice.
        sql = "CREATE TABLE [tb_call_records] ([id] INTEGER PRIMARY KEY AUTOINCREMENT, [_id] INTEGER, [name] TEXT, [number] TEXT,"
                + "[contactId] INTEGER, [date] INTEGER, [isNew] INTEGER, [type] INTEGER, [duration] INTEGER)";
        db.execSQL(sql);

        // Because date is UNIQUE ON CONFLICT REPLACE, inserting a message whose date equals a
        // stored one deletes the old row instead of failing, so no two messages share a date
        // value. An insert with a null address fails, because of NOT NULL.
        sql="CREATE TABLE [tb_message] (\r\n"
                +"  [id] INTEGER PRIMARY KEY ON CONFLICT REPLACE AUTOINCREMENT, \r\n"
                +"  [_id] INTEGER, \r\n"
                +"  [thread_id] TEXT, \r\n"
                +"  [name] TEXT, \r\n"
                +"  [address] TEXT NOT NULL, \r\n"
                +"  [read] INTEGER, \r\n"
                +"  [body] TEXT, \r\n"
                +"  [status] INTEGER, \r\n"
                +"  [date] INTEGER UNIQUE ON CONFLICT REPLACE, \r\n"
                +"  [type] INTEGER);";

        db.execSQL(sql);

        // virtualPhone is UNIQUE ON CONFLICT REPLACE, so inserting a number that already exists
        // replaces its whole row and works as an upsert.
        sql="CREATE TABLE [tb_virtual_phone] (\r\n"
                +"  [id] INTEGER PRIMARY KEY ON CONFLICT REPLACE AUTOINCREMENT, \r\n"
                +"  [virtualPhone] TEXT UNIQUE ON CONFLICT REPLACE, \r\n"
                +"  [sid] INTEGER, \r\n"
                +"  [accessCode] TEXT, \r\n"
                +"  [status] INT(1), \r\n"
                +"  [busiType] INTEGER, \r\n"
                +"  [isValid] INTEGER, \r\n"
                +"  [powerFlag] INTEGER, \r\n"
                +"  [areaName] TEXT, \r\n"
                +"  [groupName] VARCHAR(24), \r\n"
                +"  [prefixCode] VARCHAR, \r\n"
                +"  [chargeType] INT(1), \r\n"
                +"  [virtualType] INT(1));";


        db.execSQL(sql);


        // thread_id is UNIQUE ON CONFLICT REPLACE, which is what makes the message triggers'
        // "replace into" overwrite a thread's single row rather than add another. RTRIM collation
        // makes comparisons on address and body ignore trailing spaces.
        sql="CREATE TABLE [tb_message_last] (\r\n"
                +"  [id] INTEGER PRIMARY KEY ON CONFLICT REPLACE AUTOINCREMENT, \r\n"
                +"  [thread_id] TEXT UNIQUE ON CONFLICT REPLACE, \r\n"
                +"  [name] TEXT, \r\n"
                +"  [address] TEXT COLLATE RTRIM, \r\n"
                +"  [newCount] INTEGER, \r\n"
                +"  [body] TEXT COLLATE RTRIM, \r\n"
                +"  [total] INTEGER, \r\n"
                +"  [date] INTEGER, \r\n"
                +"  [type] INTEGER);";

        db.execSQL(sql);

        // number is UNIQUE ON CONFLICT REPLACE, so each phone number has at most one summary row
        // and the record triggers' REPLACE overwrites it.
        sql="CREATE TABLE [tb_records_last] ( [id] INTEGER PRIMARY KEY AUTOINCREMENT,"
                +"   [name] TEXT,"
                +"    [number] TEXT UNIQUE ON CONFLICT REPLACE,"
                +"    [date] INTEGER,"
                +"    [newCount] INTEGER,"
                +"    [type] INTEGER,"
                +"    [duration] INTEGER,"
                +"    [total] INTEGER);";

        db.execSQL(sql);


        // Runs after the insert, so both counts include the new row, and date, type and duration
        // come from the number's newest record. newCount is nonzero only when the new row's type
        // is 3. For example, two older isNew=1 rows plus a new type-3 isNew=1 row give newCount 3
        // and total 3. A new row of any other type gives newCount 0.
        sql="CREATE TRIGGER [trg_on_records_insert] AFTER INSERT ON [tb_call_records] BEGIN"
                +"    replace into tb_records_last (name,number,date,newCount,type,duration,total) "
                +"    values (NEW.name,NEW.number, "
                +"          (select date from tb_call_records where number=NEW.number order by date desc limit 0,1), "
                +"          (select count(1) from tb_call_records where isNew=1 and number=NEW.number and NEW.type=3), "
                +"          (select type from tb_call_records where number=NEW.number order by date desc limit 0,1), "
                +"          (select duration from tb_call_records where number=NEW.number order by date desc limit 0,1), "
                +"          (select count(1) from tb_call_records where number=NEW.number)); END;";

        db.execSQL(sql);


        // Rebuilds the whole summary row for the number from the detail table, with type,
        // duration and date from its newest record. newCount counts isNew=1 rows, as on insert.
        sql="CREATE TRIGGER [trg_on_record_update]\r\n"
                +"\t\t\t\tAFTER UPDATE\r\n"
                +"\t\t\t\tON [tb_call_records]\r\n"
                +"\t\t\t\tBEGIN  \r\n"
                +"\r\n"
                +"\t\t\t\treplace into tb_records_last (name,number,newCount,type,duration,total,date)     \r\n"
                +"\t\t\t\tvalues (\r\n"
                +"\t\t\t\t       NEW.name,NEW.number,\r\n"
                +"\t\t\t\t       (select count(1) from tb_call_records where isNew=1 and number=NEW.number),\r\n"
                +"\t\t\t\t       (select type from tb_call_records cr where cr.number=NEW.number order by date desc limit 0,1),\r\n"
                +"\t\t\t\t       (select duration from tb_call_records cr where cr.number=NEW.number order by date desc limit 0,1),\r\n"
                +"\t\t\t\t       (select count(1) from tb_call_records where number=NEW.number),       \r\n"
                +"\t\t\t\t       (select date from tb_call_records cr where cr.number=NEW.number order by date desc limit 0,1)\r\n"
                +"\t\t\t\t       );   \r\n"
                +"\r\n"
                +"\t\t\t\tEND;";

        db.execSQL(sql);


        // Uses UPDATE rather than REPLACE, so the row keeps its stored name while counts and the
        // newest type, duration and date are recomputed from the rows that remain. If the deleted
        // record was the number's last one, total becomes 0 and the subselects give NULL, and the
        // second statement then removes the summary row. For example, a number with two records
        // keeps its row with total 1 after one delete and loses it after the second.
        sql="CREATE TRIGGER [trg_on_records_del]\r\n"
                +"AFTER DELETE\r\n"
                +"ON [tb_call_records]\r\n"
                +"BEGIN \r\n"
                +"update tb_records_last set \r\n"
                +"       newCount=(SELECT COUNT(*) FROM tb_call_records cr WHERE cr.number=OLD.number and cr.isNew=1),\r\n"
                +"       total=(SELECT COUNT(*) FROM tb_call_records cr WHERE cr.number=OLD.number),\r\n"
                +"       type=(select type from tb_call_records cr where cr.number=OLD.number order by date desc limit 0,1),        \r\n"
                +"       duration=(select duration from tb_call_records cr where cr.number=OLD.number order by date desc limit 0,1),        \r\n"
                +"       date=(select date from tb_call_records cr where cr.number=OLD.number order by date desc limit 0,1)  \r\n"
                +"WHERE number=OLD.number; \r\n"
                +"delete from tb_records_last where total=0 and number=OLD.number;\r\n"
                +"END;";

        db.execSQL(sql);

        // Runs after the insert, so newCount and total include the new message. body, date and
        // type come from the thread's newest message, so an older message inserted later leaves
        // the preview on the newest one.
        sql="CREATE TRIGGER [trg_on_msg_insert]\r\n"
                +"AFTER INSERT\r\n"
                +"ON [tb_message]\r\n"
                +"BEGIN\r\n"
                +"replace into tb_message_last(thread_id,name,address,body,date,type,newCount,total) \r\n"
                +"values(NEW.thread_id,NEW.name,NEW.address,\r\n"
                +"(select body from tb_message where thread_id=NEW.thread_id order by date desc limit 0,1),\r\n"
                +"(select date from tb_message where thread_id=NEW.thread_id order by date desc limit 0,1),\r\n"
                +"(select type from tb_message where thread_id=NEW.thread_id order by date desc limit 0,1),\r\n"
                +"(select count(*) from tb_message where read=0 and thread_id=NEW.thread_id),\r\n"
                +"(select count(*) from tb_message where thread_id=NEW.thread_id));\r\n"
                +"END;";

        db.execSQL(sql);

        // Same body as the insert trigger, so changing read moves newCount. Three unread messages
        // in a thread, with one of them updated to read=1, give newCount 2 and total 3. name and
        // address are taken from the updated row.
        sql="CREATE TRIGGER [trg_on_msg_update]\r\n"
                +"AFTER UPDATE\r\n"
                +"ON [tb_message]\r\n"
                +"BEGIN\r\n"
                +"\r\n"
                +"replace into tb_message_last(thread_id,name,address,body,date,type,newCount,total) \r\n"
                +"\t\tvalues(NEW.thread_id,NEW.name,NEW.address,\r\n"
                +"\t\t(select body from tb_message where thread_id=NEW.thread_id order by date desc limit 0,1),\r\n"
                +"\t\t(select date from tb_message where thread_id=NEW.thread_id order by date desc limit 0,1),\r\n"
                +"\t\t(select type from tb_message where thread_id=NEW.thread_id order by date desc limit 0,1),\r\n"
                +"\t\t(select count(*) from tb_message where read=0 and thread_id=NEW.thread_id), \r\n"
                +"\t\t(select count(*) from tb_message where thread_id=NEW.thread_id) \r\n"
                +"\t\t); \r\n"
                +"END;";

        db.execSQL(sql);

        // Same pattern as the call record delete trigger. The thread's row is recounted and given
        // the newest remaining message's body, type and date, and it is deleted when no messages
        // remain.
        sql="CREATE TRIGGER [trg_on_msg_del]\r\n"
                +"AFTER DELETE\r\n"
                +"ON [tb_message]\r\n"
                +"BEGIN \r\n"
                +"update tb_message_last set  \r\n"
                +"       newCount=(select count(*) from tb_message m where m.thread_id=OLD.thread_id and m.read=0),\r\n"
                +"       total=(select count(*) from tb_message m where m.thread_id=OLD.thread_id),\r\n"
                +"       body=(select body from tb_message where thread_id=OLD.thread_id  order by date desc limit 0,1),\r\n"
                +"       type=(select type from tb_message where thread_id=OLD.thread_id  order by date desc limit 0,1),\r\n"
                +"       date=(select date from tb_message where thread_id=OLD.thread_id  order by date desc limit 0,1)  \r\n"
                +"       where thread_id=OLD.thread_id;  \r\n"
                +"delete from tb_message_last where total=0 and thread_id=OLD.thread_id;  \r\n"
                +"END";

        db.execSQL(sql);

        // A standalone table with no triggers and no link to the other tables.
        sql ="CREATE TABLE [tb_push_message] ([id] INTEGER PRIMARY KEY AUTOINCREMENT, [content] TEXT, [status] INTEGER, [date] INTEGER)";

        db.execSQL(sql);
    }

    /**
     * Left empty; the per-version schema statements are written in updateTo2.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Each branch tests newVersion for equality, so one call runs at most one branch. A newVersion
     * of 3, for example, rebuilds only the message delete trigger, and reaching 5 from 1 would
     * take one call per version. Any other value does nothing.
     */
    void updateTo2(SQLiteDatabase db, int newVersion) {

        // Creates the push message table and adds two columns to tb_virtual_phone.
        if (newVersion == 2) {

            String sql = "CREATE TABLE [tb_push_message] ([id] INTEGER PRIMARY KEY AUTOINCREMENT, [content] TEXT, [status] INTEGER, [date] INTEGER)";

            db.execSQL(sql);

            sql = "ALTER table tb_virtual_phone add column areaName TEXT";

            db.execSQL(sql);

            sql = "ALTER table tb_virtual_phone add column checkEndTime TEXT";

            db.execSQL(sql);
            LogUtil.debug(this.getClass(), "db update to version code:" + newVersion);
        }
        if (newVersion == 3) {
            // CREATE TRIGGER fails if a trigger with that name exists, so the old one is dropped
            // first. IF EXISTS keeps the drop from failing when it is absent.
            String sql = "DROP TRIGGER IF EXISTS [trg_on_msg_del]";
            db.execSQL(sql);

            // Same statement as the one in onCreate.
            sql = "CREATE TRIGGER [trg_on_msg_del]\r\n"
                    + "AFTER DELETE\r\n"
                    + "ON [tb_message]\r\n"
                    + "BEGIN \r\n"
                    + "update tb_message_last set  \r\n"
                    + "       newCount=(select count(*) from tb_message m where m.thread_id=OLD.thread_id and m.read=0),\r\n"
                    + "       total=(select count(*) from tb_message m where m.thread_id=OLD.thread_id),\r\n"
                    + "       body=(select body from tb_message where thread_id=OLD.thread_id  order by date desc limit 0,1),\r\n"
                    + "       type=(select type from tb_message where thread_id=OLD.thread_id  order by date desc limit 0,1),\r\n"
                    + "       date=(select date from tb_message where thread_id=OLD.thread_id  order by date desc limit 0,1)  \r\n"
                    + "       where thread_id=OLD.thread_id;  \r\n"
                    + "delete from tb_message_last where total=0 and thread_id=OLD.thread_id;  \r\n"
                    + "END";

            db.execSQL(sql);
            LogUtil.debug(this.getClass(), "UPATE TRIGGER [trb_on_msg_del]");
        }
        if (newVersion == 4) {
            // Dropped before it is recreated, for the same reason as the message delete trigger
            // above.
            String sql = "DROP TRIGGER IF EXISTS [trg_on_record_update]";
            db.execSQL(sql);
            // Same statement as the one in onCreate.
            sql = "CREATE TRIGGER [trg_on_record_update]\r\n"
                    + "\t\t\t\tAFTER UPDATE\r\n"
                    + "\t\t\t\tON [tb_call_records]\r\n"
                    + "\t\t\t\tBEGIN  \r\n"
                    + "\r\n"
                    + "\t\t\t\treplace into tb_records_last (name,number,newCount,type,duration,total,date)     \r\n"
                    + "\t\t\t\tvalues (\r\n"
                    + "\t\t\t\t       NEW.name,NEW.number,\r\n"
                    + "\t\t\t\t       (select count(1) from tb_call_records where isNew=1 and number=NEW.number),\r\n"
                    + "\t\t\t\t       (select type from tb_call_records cr where cr.number=NEW.number order by date desc limit 0,1),\r\n"
                    + "\t\t\t\t       (select duration from tb_call_records cr where cr.number=NEW.number order by date desc limit 0,1),\r\n"
                    + "\t\t\t\t       (select count(1) from tb_call_records where number=NEW.number),       \r\n"
                    + "\t\t\t\t       (select date from tb_call_records cr where cr.number=NEW.number order by date desc limit 0,1)\r\n"
                    + "\t\t\t\t       );   \r\n"
                    + "\r\n"
                    + "\t\t\t\tEND;";

            db.execSQL(sql);
            LogUtil.debug(this.getClass(), "UPATE TRIGGER [trg_on_record_update]");
        }
        if (newVersion == 5) {
            // Adds one nullable column. Existing rows get NULL in it.
            String sql = "ALTER table tb_virtual_phone add column VirtualType INTEGER";
            db.execSQL(sql);
            LogUtil.debug(this.getClass(), "db update to version code:" + newVersion);
        }
    }
}
