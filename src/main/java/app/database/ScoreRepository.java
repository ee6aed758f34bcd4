package app.database;

/**
 * The store of the user's analysed scores (my_score_table, my_score_month_table in
 * zenbelix_data.db, opened through MyDbHelper). Its class name tags the log lines of code that
 * touches those tables.
 */
public final class ScoreRepository {
    private ScoreRepository() {
    }
}
