// Stand-in for the Baidu Frontia SDK: the Application base class, a plain android.app.Application here.
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
