/*
 * Holds one square entry as fastjson deserializes it. Each constructor parameter is bound to a
 * snake_case JSON key through @param:JSONField, and a key missing from the JSON leaves the Kotlin
 * default of empty string, empty list, zero or false.
 */
package com.tm.live.domain

import com.alibaba.fastjson.annotation.JSONField

/**
 * Every property is a var, so an instance can be changed after parsing; the generated equals,
 * hashCode and copy cover all fourteen fields.
 */
data class SquareBean(
    @param:JSONField(name = "avatar")
    var avatar: String = "",
    @param:JSONField(name = "circle_area")
    var circleArea: String = "",
    @param:JSONField(name = "circle_date")
    var circleDate: String = "",
    @param:JSONField(name = "circle_id")
    var circleId: String = "",
    @param:JSONField(name = "circle_look")
    var circleLook: String = "",
    @param:JSONField(name = "circle_photos")
    var circlePhotos: List<String> = emptyList(),
    @param:JSONField(name = "circle_praise")
    var circlePraise: Int = 0,
    @param:JSONField(name = "circle_title")
    var circleTitle: String = "",
    @param:JSONField(name = "imageType")
    var imageType: String = "",
    @param:JSONField(name = "is_praise")
    var isPraise: Boolean = false,
    @param:JSONField(name = "link")
    var link: String = "",
    @param:JSONField(name = "type")
    var type: String = "",
    @param:JSONField(name = "uid")
    var uid: String = "",
    @param:JSONField(name = "user_nicename")
    var userNicename: String = ""
)
