package app.pairing;

import jp.co.renbezo.spnavi.architecture.data.repository.MachineInfo;

/**
 * Where the Normal-mode pairing with a karaoke machine is kept, as the member-portal screens read
 * it (MovieSearchFragment, ZenbelixWebFragment): the machine paired with, or null when not
 * paired. The app's pairing session (app.background.SessionStore) is the one implementation.
 */
public interface PairingRepository {
    MachineInfo getMachineInfo();
}
