package com.tm.live.service

import cn.jpush.android.service.JCommonService

/**
 * 极光Service
 */
class JpushService : JCommonService()
