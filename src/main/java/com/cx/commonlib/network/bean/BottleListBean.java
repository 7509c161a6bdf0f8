package com.cx.commonlib.network.bean;

import com.cx.commonlib.network.respons.BaseRespons;

/** The answer to closing a bottle. */
public class BottleListBean extends BaseRespons {
}
