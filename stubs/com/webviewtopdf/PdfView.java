/*
 * Stand-in for PdfView of the "webviewtopdf" library (com.webviewtopdf), which Maven Central does
 * not serve. createWebPrintJob draws the WebView into A4 pages and writes them to the given path
 * as a PDF, one picture per page (Flate-compressed RGB), then calls success(path), or failure(code)
 * when the file can't be written.
 */
package com.webviewtopdf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.DeflaterOutputStream;

public class PdfView {

    public interface Callback {
        void success(String path);

        void failure(int error);
    }

    // Página A4 em pontos do PDF.
    private static final int LARGURA_A4 = 595;
    private static final int ALTURA_A4 = 842;

    @SuppressWarnings("deprecation")
    public static void createWebPrintJob(Activity activity, WebView webView, String path, Callback callback) {
        // A view not laid out yet is drawn at the page's own width.
        int largura = webView.getWidth() > 0 ? webView.getWidth() : LARGURA_A4;
        // Cada página recebe uma faixa da view com a proporção do A4.
        int alturaPagina = largura * ALTURA_A4 / LARGURA_A4;
        int alturaConteudo = Math.max(webView.getHeight(), Math.round(webView.getContentHeight() * webView.getScale()));
        int paginas = Math.max(1, (alturaConteudo + alturaPagina - 1) / alturaPagina);

        Bitmap bitmap = Bitmap.createBitmap(largura, alturaPagina, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int[] pixels = new int[largura * alturaPagina];
        List<byte[]> imagens = new ArrayList<>();
        try {
            for (int pagina = 0; pagina < paginas; pagina++) {
                bitmap.eraseColor(Color.WHITE);
                canvas.save();
                canvas.translate(0, -pagina * alturaPagina);
                webView.draw(canvas);
                canvas.restore();
                bitmap.getPixels(pixels, 0, largura, 0, 0, largura, alturaPagina);
                ByteArrayOutputStream rgb = new ByteArrayOutputStream();
                DeflaterOutputStream compactado = new DeflaterOutputStream(rgb);
                for (int cor : pixels) {
                    compactado.write(Color.red(cor));
                    compactado.write(Color.green(cor));
                    compactado.write(Color.blue(cor));
                }
                compactado.close();
                imagens.add(rgb.toByteArray());
            }
            FileOutputStream arquivo = new FileOutputStream(path);
            try {
                arquivo.write(montaPdf(imagens, largura, alturaPagina));
            } finally {
                arquivo.close();
            }
        } catch (IOException e) {
            callback.failure(-1);
            return;
        } finally {
            bitmap.recycle();
        }
        callback.success(path);
    }

    /**
     * Objects: 1 catalog, 2 page tree, then per page its page, content and image objects.
     */
    private static byte[] montaPdf(List<byte[]> imagens, int largura, int altura) throws IOException {
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        List<Integer> posicoes = new ArrayList<>();
        escreve(pdf, "%PDF-1.4\n");

        StringBuilder filhas = new StringBuilder();
        for (int i = 0; i < imagens.size(); i++) {
            filhas.append(3 + 3 * i).append(" 0 R ");
        }
        posicoes.add(pdf.size());
        escreve(pdf, "1 0 obj\n<< /Type /Catalog /Pages 2 0 R >>\nendobj\n");
        posicoes.add(pdf.size());
        escreve(pdf, "2 0 obj\n<< /Type /Pages /Kids [" + filhas + "] /Count " + imagens.size() + " >>\nendobj\n");

        String desenho = "q " + LARGURA_A4 + " 0 0 " + ALTURA_A4 + " 0 0 cm /Im0 Do Q";
        for (int i = 0; i < imagens.size(); i++) {
            int pagina = 3 + 3 * i;
            posicoes.add(pdf.size());
            escreve(pdf, pagina + " 0 obj\n<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + LARGURA_A4 + " " + ALTURA_A4 + "]"
                    + " /Resources << /XObject << /Im0 " + (pagina + 2) + " 0 R >> >> /Contents " + (pagina + 1) + " 0 R >>\nendobj\n");
            posicoes.add(pdf.size());
            escreve(pdf, (pagina + 1) + " 0 obj\n<< /Length " + desenho.length() + " >>\nstream\n" + desenho + "\nendstream\nendobj\n");
            posicoes.add(pdf.size());
            escreve(pdf, (pagina + 2) + " 0 obj\n<< /Type /XObject /Subtype /Image /Width " + largura + " /Height " + altura
                    + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /FlateDecode /Length " + imagens.get(i).length + " >>\nstream\n");
            pdf.write(imagens.get(i));
            escreve(pdf, "\nendstream\nendobj\n");
        }

        int inicioXref = pdf.size();
        StringBuilder xref = new StringBuilder("xref\n0 " + (posicoes.size() + 1) + "\n0000000000 65535 f \n");
        for (int posicao : posicoes) {
            xref.append(String.format(Locale.US, "%010d 00000 n \n", posicao));
        }
        xref.append("trailer\n<< /Size ").append(posicoes.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(inicioXref).append("\n%%EOF\n");
        escreve(pdf, xref.toString());
        return pdf.toByteArray();
    }

    private static void escreve(ByteArrayOutputStream pdf, String texto) {
        byte[] bytes = texto.getBytes(StandardCharsets.ISO_8859_1);
        pdf.write(bytes, 0, bytes.length);
    }
}
