/*
 * Enumerates SQL statement kinds for SqlAnnotation, whose type defaults to SELECT.
 */
package com.velsaro.db.target;

public enum SqlStatementType {
    NULL,INSERT,UPDATE, BATCHUPDATE, SELECT,DELETE,INSERTORUPDATE,BEGIN,COMMIT,ROLLBACK;
}
