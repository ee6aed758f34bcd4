/*
 * Builds and upgrades an SQLite schema whose shape depends on the variant passed to the
 * constructor. Variant 0 gets the nine campaign tables, each created from the SQL returned by
 * createTableSql. Any other variant gets a single analysis high-score table, and only when
 * DatabaseModes.modes[0] is 1. onUpgrade brings a version 1 campaign database to version 2 by
 * adding the table and columns that the create statements already contain. A schema change
 * therefore has to be made in two places: the create string and an upgrade step.
 */
package app.campaign;

import app.dispatch.InvalidStateException;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.analysis.DatabaseModes;

public final class CampaignDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Fixed at construction; 0 selects the campaign schema in onCreate and onUpgrade, and any
     * other value selects the analysis schema.
     */
    public final int variant;

    public static CampaignDatabaseHelper instance = null;
    public CampaignDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, int _variant) {
        super(context, name, factory, version);
        this.variant = _variant;
    }

    /**
     * Maps a table name to its create statement by exact, case-sensitive comparison; null or any
     * name outside the chain yields null. The unique constraints here drive conflict handling
     * elsewhere. For example, unique(campaign_id, grouping_id, score_id) lets a
     * replace-on-conflict insert of the same score overwrite its row instead of adding a second
     * one.
     */
    public static String createTableSql(String tableName) {
        if (tableName == null) {
            return null;
        } else {
            String str;

            if (tableName.equals("CampaignInfoTable")) {
                str = "create table CampaignInfoTable (_id integer primary key autoincrement,campaign_id text unique not null,campaign_name text not null,lottery_dv integer not null,cam_multi_lottery integer not null,thumbnail_url text not null,banner_url text not null,campaign_message text not null,campaign_page_url text not null,campaign_start_date text not null,campaign_end_date text not null,entry_start_date text not null,entry_end_date text not null,addr_input_start_date text not null,addr_input_end_date text not null,participation_award_url text not null,miss_page_url text not null,miss_message text not null,prize_sel_type integer not null,benefit_btn_name text not null,benefit_btn_func integer not null,lottery_effect integer default 0,display_type integer default 0)";
            } else if (tableName.equals("CampaignStateTable")) {
                str = "create table CampaignStateTable (_id integer primary key autoincrement,campaign_id text unique not null,already_read integer default 0,sort_date text not null)";
            } else if (tableName.equals("CampaignPrizeInfoTable")) {
                str = "create table CampaignPrizeInfoTable (_id integer primary key autoincrement,campaign_id text not null,prize_id text not null,prize_name text not null,prize_description text not null,prize_dv integer not null,prize_image_url text not null,win_message text not null,prize_available_start text not null,prize_available_end text not null,serial_desc_page_url text default \"\",addr_input_url text default \"\",content_count integer default 1, unique(campaign_id, prize_id))";
            } else if (tableName.equals("CampaignLotteryResultTable")) {
                str = "create table CampaignLotteryResultTable (_id integer primary key autoincrement,campaign_id text not null,campaign_seq_id integer default 0,entry_date text not null,sel_prize_id text not null,result integer default 0,is_notified text default 0,win_prize_id text default \"\",winner_id text default \"\",input_page_url text default \"\",content_url text default \"\",content_no text default \"\",serial_key text default \"\",lottery_id text default \"\",grouping_id text default \"\", unique(campaign_id, campaign_seq_id))";
            } else if (tableName.equals("CampaignConditionTable")) {
                str = "create table CampaignConditionTable (_id integer primary key autoincrement,cp_cond_id text unique not null,campaign_id text not null,cond_seq_id integer not null,max_rights integer default 1,rights_per_day integer default 0,matchs_per_right integer default 1,action_type integer not null, unique(campaign_id, cond_seq_id))";
            } else if (tableName.equals("CampaignConditionDetailTable")) {
                str = "create table CampaignConditionDetailTable (_id integer primary key autoincrement,cp_cond_id text not null,target_type integer not null,target_id text not null)";
            } else if (tableName.equals("CampaignConditionMatchTable")) {
                str = "create table CampaignConditionMatchTable (_id integer primary key autoincrement,cp_cond_id text not null,match_ids text not null,match_date text not null,grouping_id text not null)";
            } else if (tableName.equals("CampaignConditionAlreadyMatchTable")) {
                str = "create table CampaignConditionAlreadyMatchTable (_id integer primary key autoincrement,cp_cond_id text not null,match_id_type integer not null,match_id text not null,match_date text not null, unique(cp_cond_id, match_id_type, match_id, match_date))";
            } else if (tableName.equals("CampaignSumTotalScoreTable")) {
                str = "create table CampaignSumTotalScoreTable (_id integer primary key autoincrement,campaign_id text not null,grouping_id text not null,score_id text not null,score integer not null, unique(campaign_id, grouping_id, score_id))";
            } else {
                str = null;
            }

            return str;
        }
    }

    private final void migrate(SQLiteDatabase db, int oldVer, int newVer) {

    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // Variant 0 creates the campaign tables. For any other variant a null db is skipped, mode
        // 1 creates the analysis table, and every other mode throws InvalidStateException out of
        // onCreate.
        switch (this.variant) {
            case 0:
                String[] tables = {"CampaignInfoTable", "CampaignStateTable", "CampaignPrizeInfoTable", "CampaignLotteryResultTable", "CampaignConditionTable", "CampaignConditionDetailTable", "CampaignConditionMatchTable", "CampaignConditionAlreadyMatchTable", "CampaignSumTotalScoreTable"};
                synchronized (this) {
                    int v;
                    // The bound 9 equals the length of tables, so adding a table means extending
                    // both this array and createTableSql.
                    for (v = 0; v < 9; ++v) {
                        db.execSQL(createTableSql(tables[v]));
                    }
                }
                return;
            default:
                if (db != null) {
                    // Only the first entry of DatabaseModes.modes is consulted.
                    switch (DatabaseModes.modes[0]) {
                        case 1:
                            db.execSQL("create table AnalysisHighScoreTable (_id integer primary key autoincrement, navi_id text not null, anl_id text unique not null, anl_dv text not null, cmdr_mcn_type text not null, play_date text not null, mount_id text not null, slc text not null, song_name text not null, artist_id text not null, artist_name text not null, expires_date text not null, info1 integer not null, info2 integer not null, info3 integer not null, info4 integer not null, info5 integer not null, info6 integer not null, info7 integer not null, info8 integer not null, info9 integer not null, info10 integer not null, info11 integer not null, info12 integer not null, info13 integer not null, info14 integer not null, info15 integer not null, info16 integer not null, info17 integer not null, info18 integer not null, info19 integer not null, info20 integer not null, info21 integer not null, info22 integer not null, info23 integer not null, info24 integer not null, info25 integer not null, info26 integer not null, info27 integer not null, info28 integer not null, info29 integer not null, info30 integer not null, unique(navi_id, slc))");
                            break;
                        default:
                            throw new InvalidStateException();
                    }
                }
                return;
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
        // Non-zero variants ignore upgrades entirely.
        switch (this.variant) {
            case 0:
                // Only the exact step from version 1 to 2 is handled; any other pair, such as 1 to
                // 3, leaves the schema untouched.
                if (oldVer == 1 && newVer == 2) {
                    String[] tables = {"CampaignSumTotalScoreTable"};
                    synchronized (this) {
                        // Creates the score-total table that version 1 databases lack.
                        db.execSQL(createTableSql(tables[0]));
                    }

                    // These four columns match those createTableSql declares, so upgraded and
                    // freshly created databases expose the same columns. The defaults fill
                    // existing rows; for example, old lottery results get lottery_id ''.
                    db.execSQL("ALTER TABLE CampaignInfoTable ADD COLUMN display_type INTEGER DEFAULT 0");
                    db.execSQL("ALTER TABLE CampaignLotteryResultTable ADD COLUMN lottery_id TEXT DEFAULT ''");
                    db.execSQL("ALTER TABLE CampaignLotteryResultTable ADD COLUMN grouping_id TEXT DEFAULT ''");
                    db.execSQL("ALTER TABLE CampaignConditionMatchTable ADD COLUMN grouping_id TEXT DEFAULT ''");
                }
            default:
        }
    }
}
