package com.garrora.ai21.net.api

/**
 * The AI CMS service of the AI21 tab (host AI_CMS of the boot guide); the tab's code calls no
 * request of it.
 */
interface AiCmsApi
