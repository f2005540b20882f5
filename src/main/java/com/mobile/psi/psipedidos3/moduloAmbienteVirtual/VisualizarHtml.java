/*
 * Shows one stored HTML document in a WebView. The name arrives in the HTML_NOME extra, and the
 * company is read from the DbHelper value AmbienteVirtual saved before starting this screen. Both
 * together select the document's text from psi_html, which is loaded straight into the WebView as
 * a string. Back and the Up arrow both close the screen.
 */
package com.mobile.psi.psipedidos3.moduloAmbienteVirtual;

import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;

import java.util.Objects;

public class VisualizarHtml extends AppCompatActivity {
    BancoDeFuncoes bf = new BancoDeFuncoes();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visualizar_html);

        // Stays empty unless a matching row is found, so no table text is loaded on a miss.
        String htmlTexto = "";
        ActionBar ab =  getSupportActionBar();
        if( ab != null) {
            ab.setDisplayHomeAsUpEnabled( true);
        }
        // getExtras() is called without a null check, so this screen expects to be started with an
        // extras bundle.
        String htmlNome = getIntent().getExtras().getString("HTML_NOME");
        if (htmlNome != null) {
            // Throws NullPointerException when there is no support action bar. The title is the
            // raw document name.
            Objects.requireNonNull(ab).setTitle(htmlNome);
            DbHelper mydb = DbHelper.getInstance( this);
            String NOME_EMPRESA = mydb.recebeValorSalvo("NOME_EMPRESA_HTML");
            // The order must match the placeholders in the query below: name first, then company.
            String[] intervalo = new String[]{htmlNome, NOME_EMPRESA};
            final WebView webView = findViewById(R.id.webviewHtmlVisualizacao);
            // Enables pinch zoom while hiding the on-screen zoom buttons. The wide viewport lets
            // the page use its own viewport width.
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.getSettings().setUseWideViewPort(true);
            webView.setHapticFeedbackEnabled( false);
            webView.setLayerType( View.LAYER_TYPE_HARDWARE, null);
            // Filters by both name and company, so two companies can store documents with the same
            // name.
            Cursor resultado = mydb.selectCMPPSi(new String[]{"psi_html"}, new String[]{"phl_html_texto"}, "phl_nome=? AND phl_nome_empresa=? ", intervalo, null);
            try {
                if (resultado.getCount() > 0) {
                    // Only the first matching row is read, even if more match.
                    resultado.moveToFirst();
                    htmlTexto = (resultado.getString(resultado.getColumnIndex("phl_html_texto")));

                } else {
                    // When no row matches, a toast is shown and the WebView still loads the
                    // unchanged default text.
                    bf.mostraToast(this, "ERRO NO HTML", Toast.LENGTH_SHORT);
                }
            } finally {
                resultado.close();
            }
            // A null base URL means relative links and resources in the stored HTML have no base
            // to resolve against.
            webView.loadDataWithBaseURL(null, htmlTexto, "text/html", "UTF-8", null);

            // Consome o toque longo para nao abrir a selecao de texto
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return true;
                }
            });
        }
    }
    /**
     * The toolbar Up arrow returns through the same path as the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onSuperBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        onSuperBackPressed();
    }

    /**
     * Calls the superclass back handling directly, so the override above does not recurse.
     */
    public void onSuperBackPressed() {
        super.onBackPressed();
    }
}
