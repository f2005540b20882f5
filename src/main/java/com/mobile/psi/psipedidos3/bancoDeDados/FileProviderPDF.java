/*
 * Empty subclass; all file-sharing behaviour comes from androidx FileProvider.
 */
package com.mobile.psi.psipedidos3.bancoDeDados;

import androidx.core.content.FileProvider;

public class FileProviderPDF extends FileProvider {
}
