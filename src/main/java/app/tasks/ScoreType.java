/*
 * Maps each score option to the GameMode sent with a play request; Unspecified carries null, so no
 * game mode code is sent for it.
 */
package app.tasks;

import jp.co.renbezo.spnavi.architecture.data.repository.GameMode;

public enum ScoreType {
    ScoreGrandPrix(GameMode.GrandPrix),
    ScoreAnalysis(GameMode.Analysis),
    ScoreStealth(GameMode.Stealth),
    ScoreAnalysisAi(GameMode.AnalysisAi),
    ScoreStealthAi(GameMode.StealthAi),
    Unspecified(null),
    Off(GameMode.Off);
    
    public final GameMode repositoryType;

    ScoreType(GameMode gameMode) {
        this.repositoryType = gameMode;
    }
}
