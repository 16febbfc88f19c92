// Stand-in for OpenInstall (com.fm.openinstall.model.Error), not served: a failed install-data request. The
// stand-in's requests do not fail, so none is ever made.
package com.fm.openinstall.model;

public class Error {
}
