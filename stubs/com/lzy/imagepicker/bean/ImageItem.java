/*
 * Stand-in for the ImagePicker library (com.lzy.imagepicker.bean.ImageItem), which no registry
 * serves: a picked image, by the path of its file.
 */
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {

    public String path;
}
