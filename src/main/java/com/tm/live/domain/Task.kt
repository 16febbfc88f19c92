/*
 * Describes one task entry that fastjson fills from the JSON keys named in each @param:JSONField
 * annotation.
 */
package com.tm.live.domain

import com.alibaba.fastjson.annotation.JSONField

/**
 * id and bStatus default to 0 when their keys are missing, and the text fields default to empty.
 */
data class Task(
    @param:JSONField(name = "b_status")
    var bStatus: Int = 0,
    @param:JSONField(name = "icon")
    var icon: String = "",
    @param:JSONField(name = "id")
    var id: Int = 0,
    @param:JSONField(name = "reward")
    var reward: String = "",
    @param:JSONField(name = "task_content")
    var taskContent: String = "",
    @param:JSONField(name = "task_name")
    var taskName: String = ""
)
