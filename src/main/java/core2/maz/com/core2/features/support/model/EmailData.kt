/*
 * Holds an email's subject, message and two header-message pairs.
 */
package core2.maz.com.core2.features.support.model

class EmailData(val subject: String, val message: String, val type1Header: String, val type1Message: String,
                val type2Header: String, val type2Message: String)
