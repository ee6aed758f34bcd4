package jp.co.renbezo.spnavi.architecture.data.repository;

/**
 * Kind held by MachineDetail.mode, which is VIP or Zenbelix only.
 */
public enum AccountType {
    VIP,
    Zenbelix
}
