package com.cx.commonlib.network.bean;

import com.cx.commonlib.network.respons.BaseRespons;

/** The answer to opening a bottle. */
public class BottleOpenBean extends BaseRespons {
}
