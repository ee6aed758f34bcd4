/*
 * An empty class; LineType keeps one instance as its Companion field.
 */
package jp.co.renbezo.spnavi.architecture.data.repository;

public final class LineTypeCompanion {
}
