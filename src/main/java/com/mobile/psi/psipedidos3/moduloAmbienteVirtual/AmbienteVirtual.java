/*
 * Lists the HTML documents stored in the psi_html table as cards, one per row, with their company.
 * Tapping a card stores that company in DbHelper's saved values and opens VisualizarHtml with the
 * document name. The viewer reads both values back to find the document. posicaoRecyclerview is
 * static, so it is shared by every instance of this screen. It is set on each click and used as
 * the smooth-scroll target after loading.
 */
package com.mobile.psi.psipedidos3.moduloAmbienteVirtual;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BasicoAdapter;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.CenterSmoothScroller;
import com.mobile.psi.psipedidos3.moduloClientes.ClientesPOJO;

import java.util.ArrayList;
import java.util.List;

public class AmbienteVirtual extends AppCompatActivity {

    private static int posicaoRecyclerview;
    DbHelper mydb;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager lm;
    private RecyclerView.Adapter adapter;
    private RecyclerView.SmoothScroller smoothScroller;
    private List<ClientesPOJO> LISTA_RESULTADOS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ambiente_virtual);
        
        // Reset before loading, so the scroll performed by carregaListaHtml during onCreate always
        // targets the first card.
        posicaoRecyclerview = 0;
        TextView textoSemValor = findViewById(R.id.semHtmlSalvo);

        recyclerView = findViewById(R.id.ambienteVirtualRecyclerview);
        recyclerView.setHasFixedSize(true);
        lm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(lm);
        // A placeholder adapter is attached so the list has one before data arrives. It is
        // replaced only when the query returns rows.
        adapter = new BasicoAdapter();
        recyclerView.setAdapter(adapter);

        mydb = DbHelper.getInstance(this);
        // Overwrites any company saved by an earlier visit. The card click later writes the chosen
        // company under this key for VisualizarHtml.
        mydb.salvaValor("NOME_EMPRESA_HTML", "");
        carregaListaHtml();

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            textoSemValor.setText(getString(R.string.semHtmlCadastrados));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_versao, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar Up arrow behaves exactly like the back key.
        if (item.getItemId() == android.R.id.home) {
            onSuperBackPressed();
            return true;
        }
        // Shows the update-notes dialog and then still falls through to the default handling.
        if (item.getItemId() == R.id.versaoAtualSistema) {
            BancoDeFuncoes bf = new BancoDeFuncoes();
            bf.montaAlertDialogNotasDeAtualizacao(this);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        onSuperBackPressed();
    }

    /**
     * Exposes the superclass back behaviour so both the Up arrow and the back key can reach it
     * without recursing into the override.
     */
    public void onSuperBackPressed() {
        super.onBackPressed();
    }

    /**
     * Rebuilds the card list from the database. When there are rows it also installs a new adapter
     * and scrolls; when there are none it hides the list.
     */
    private void carregaListaHtml() {

        // Empties the old list and notifies the current adapter before the reference is replaced,
        // so no view keeps drawing stale rows.
        if (LISTA_RESULTADOS != null) {
            LISTA_RESULTADOS.clear();
            adapter.notifyDataSetChanged();
        }

        DbHelper mydb = DbHelper.getInstance(this);
        LISTA_RESULTADOS = new ArrayList<>();
        // Requests company, name and phl_empresa from psi_html with no selection text and no
        // arguments. Only the first two columns are read below.
        Cursor htmlLista = mydb.selectCMPPSi(new String[]{"psi_html"}, new String[]{"phl_nome_empresa", "phl_nome", "phl_empresa"}, "", null, null);
        try {
            if (htmlLista.getCount() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                ClientesPOJO SELECAO;
                String nomeAtual;
                String nomeAjeitado;
                String empresa;
                while (htmlLista.moveToNext()) {
                    empresa = htmlLista.getString(htmlLista.getColumnIndex("phl_nome_empresa"));
                    nomeAtual = htmlLista.getString(htmlLista.getColumnIndex("phl_nome"));
                    // replaceAll takes a regex, so "." matches any character and the match is
                    // case-sensitive. For example, "PEDIDO.HTML" becomes "PEDIDO", while
                    // "pedido.html" is unchanged.
                    nomeAjeitado = nomeAtual.replaceAll(".HTML", "");
                    SELECAO = new ClientesPOJO(nomeAtual, empresa, nomeAjeitado);
                    LISTA_RESULTADOS.add(SELECAO);
                }

                // The click handler reads getmCampo1 as the document name and getmCampo2 as the
                // company. These are the two keys the viewer's query needs.
                adapter = new AmbienteVirtualAdapter(LISTA_RESULTADOS, AmbienteVirtual.this, new AmbienteVirtualAdapter.MyAdapterListener() {
                    @Override
                    public void cliqueCardview(View v, int position) {
                        posicaoRecyclerview = position;
                        DbHelper mydb = DbHelper.getInstance(AmbienteVirtual.this);
                        // The company must be saved before startActivity, because VisualizarHtml
                        // reads it in its own onCreate.
                        mydb.salvaValor("NOME_EMPRESA_HTML", LISTA_RESULTADOS.get(position).getmCampo2());
                        Intent i1 = new Intent(AmbienteVirtual.this, VisualizarHtml.class);
                        i1.putExtra("HTML_NOME", LISTA_RESULTADOS.get(position).getmCampo1());
                        startActivity(i1);
                    }
                });

                recyclerView.setAdapter(adapter);
                // Falls back to the first card when the remembered position is beyond the list
                // size.
                if (posicaoRecyclerview > LISTA_RESULTADOS.size()) {
                    posicaoRecyclerview = 0;
                }
                // CenterSmoothScroller is created from the RecyclerView's context and handed to
                // the layout manager to scroll to the target card.
                smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
                smoothScroller.setTargetPosition(posicaoRecyclerview);
                lm.startSmoothScroll(smoothScroller);
            }

            else {
                // With no rows, the list is hidden and the placeholder adapter stays attached.
                recyclerView.setVisibility(View.GONE);
            }
        } finally {
            // The cursor is closed in finally, so it is released even if reading a row throws.
            htmlLista.close();
        }
    }
}
