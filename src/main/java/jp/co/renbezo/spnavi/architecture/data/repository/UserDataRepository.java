package jp.co.renbezo.spnavi.architecture.data.repository;

/**
 * Where the signed-in member's data is kept (NaviSessionRepository): null while no member is
 * signed in.
 */
public interface UserDataRepository {
    ZenbelixData loadUserData();
}
