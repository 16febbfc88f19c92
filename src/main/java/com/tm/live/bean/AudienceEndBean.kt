/*
 * Data model that nests a record (votes, anchor nickname and avatar) and a list of OtooComment.
 * Every field is nullable and starts as null.
 */
package com.tm.live.bean

class AudienceEndBean {

    var record_info: RecordInfoBean? = null
    var pingjia_list : List<OtooComment>? = null

    /**
     * The record and the list print through their own toString. The two innermost beans do not
     * override it, so they print as default object text.
     */
    override fun toString(): String {
        return "AudienceEndBean{" +
                "record_info=" + record_info +
                ", pingjia_list=" + pingjia_list +
                '}'
    }

    class RecordInfoBean {

        var recorddata: RecorddataBean? = null
        var anchordata: AnchordataBean? = null

        override fun toString(): String {
            return "RecordInfoBean{" +
                    "recorddata=" + recorddata +
                    ", anchordata=" + anchordata +
                    '}'
        }

        class RecorddataBean {
            /**
             * votes : 0
             */

            var votes: String? = null
        }

        class AnchordataBean {

            var user_nicename: String? = null
            var avatar: String? = null
        }
    }

}
