package com.tm.live.domain

import com.alibaba.fastjson.annotation.JSONField

/**
 * 福利
 */
data class WelfareResponseBean(@JSONField(name = "slide")var slide: List<AnchorItemBean.SlideBean> = listOf(),
                               @JSONField(name = "task")var task: List<WelfareListBean> = listOf())
