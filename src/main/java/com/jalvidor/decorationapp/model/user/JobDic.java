package com.jalvidor.decorationapp.model.user;

import com.jalvidor.decorationapp.bean.LikeStyleBean;

/**
 * A job dictionary item of getDic (dicCode ZY): the same item {code, text, orderId} as the
 * liked-style dictionary's.
 */
public class JobDic extends LikeStyleBean {
}
