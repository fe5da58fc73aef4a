/*
 * Describes a template archive by its path, with the module name fixed at construction. The thumb,
 * exist and checked values are mutable and are set later by callers.
 */
package com.seldarix.screenshot.bean;

/**
 * 设备上的 .module 模板压缩包
 */
public class ZipModule {
    private final String path;
    private final String moduleName;
    private String thumb;
    /**
     * Set only by callers through setExist; nothing here derives it from the path.
     */
    private boolean exist;
    private boolean checked;

    public ZipModule(String path, String moduleName) {
        this.path = path;
        this.moduleName = moduleName;
    }

    public String getPath() {
        return path;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public boolean isExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Prints every field except checked.
     */
    @Override
    public String toString() {
        return "ZipModule{path=" + path + ", moduleName=" + moduleName + ", thumb=" + thumb + ", exist=" + exist + "}";
    }
}
