// Stand-in for Tencent IM UIKit's BaseFragment, which no registry here serves: a plain androidx Fragment.
package com.tencent.qcloud.tim.uikit.base;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
