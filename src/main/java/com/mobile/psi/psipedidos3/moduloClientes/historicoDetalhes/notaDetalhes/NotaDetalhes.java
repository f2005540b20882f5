/*
 * Lists the products of one document, identified by the control number and company passed in the
 * NOTA_CONTROLE and EMPRESA_CONTROLE extras. onCreate attaches an interim BasicoAdapter, and then
 * carregaProdutosNota reads the document's lines from documentos_produto. For each line it
 * converts quantity and value through retornaValoresCorretos and looks up the product's structured
 * code and description in produto. The rows are then shown with a NotaDetalhesAdapter. Both keys
 * must be present or nothing is loaded, and the up arrow and the back key both end in the
 * superclass back handling.
 */
package com.mobile.psi.psipedidos3.moduloClientes.historicoDetalhes.notaDetalhes;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BasicoAdapter;
import com.mobile.psi.psipedidos3.moduloClientes.ClientesPOJO;

import java.util.ArrayList;
import java.util.List;

public class NotaDetalhes extends AppCompatActivity {

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private List<ClientesPOJO> LISTA_RESULTADOS;
    /**
     * Shared by every row of carregaProdutosNota for value conversion.
     */
    BancoDeFuncoes bf = new BancoDeFuncoes();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nota_detalhes);

        recyclerView = findViewById(R.id.notaDetalhesRecyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BasicoAdapter();
        recyclerView.setAdapter(adapter);

        String notaControle;
        String empresaControle;

        Intent i = getIntent();
        Bundle extras = i.getExtras();
        notaControle = extras.getString("NOTA_CONTROLE");
        empresaControle = extras.getString("EMPRESA_CONTROLE");
        // The two keys together select the document lines, so if either is missing the load is
        // skipped and the interim adapter stays.
        if (notaControle != null && empresaControle != null) {
            carregaProdutosNota(notaControle, empresaControle);
        }

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like the back key and consumes the event.
        if (item.getItemId() == android.R.id.home) {//id do X voltar
            onSuperBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        onSuperBackPressed();
    }

    public void onSuperBackPressed() {
        super.onBackPressed();
    }


    private void carregaProdutosNota(String notaCtr, String empresaCtr) {
        // Cleared and notified before a reload so the old adapter drops the previous rows. On the
        // first load the list is still null and this is skipped.
        if (LISTA_RESULTADOS != null) {
            LISTA_RESULTADOS.clear();
            adapter.notifyDataSetChanged();
        }
        DbHelper mydb = DbHelper.getInstance(this);
        LISTA_RESULTADOS = new ArrayList<>();
        String estruturado = "";
        String nomeProduto = "";

        // No sort order is given, so rows come in whatever order the database returns.
        Cursor documentoProduto = mydb.selectCMPPSi(
                new String[]{"documentos_produto"},
                new String[]{"dcp_cd_produto", "dcp_quantidade", "dcp_vlr_produto"},
                "dcp_controle=? AND dcp_cd_empresa=? ",
                new String[]{notaCtr, empresaCtr},
                null);
        try {
            if (documentoProduto.getCount() > 0) {
                while (documentoProduto.moveToNext()) {
                    String codigoProduto = documentoProduto.getString(documentoProduto.getColumnIndex("dcp_cd_produto"));
                    String quantidadeProduto = documentoProduto.getString(documentoProduto.getColumnIndex("dcp_quantidade"));
                    String total = documentoProduto.getString(documentoProduto.getColumnIndex("dcp_vlr_produto"));
                    estruturado = "";
                    nomeProduto = "";

                    // Index 0 of the returned array is used as the quantity and index 1 as the
                    // value.
                    String[] valoresOutrosDados = bf.retornaValoresCorretos(quantidadeProduto, total);
                    String qtdCorreta = valoresOutrosDados[0];
                    String vlrCorreto = valoresOutrosDados[1];

                    // One extra query per line, matching the line's product code against
                    // Prd_controle.
                    Cursor resultadoProduto = mydb.selectCMPPSi(new String[]{"produto"},
                            new String[]{"Prd_estruturado", "Prd_descricao"},
                            "Prd_controle=?", new String[]{codigoProduto}, null);
                    try {
                        // Only the first matching product row is read.
                        if (resultadoProduto.getCount() > 0) {
                            resultadoProduto.moveToFirst();
                            estruturado = resultadoProduto.getString(resultadoProduto.getColumnIndex("Prd_estruturado"));
                            nomeProduto = resultadoProduto.getString(resultadoProduto.getColumnIndex("Prd_descricao"));
                        }
                    } finally {
                        // Closed in its own finally so each per-line cursor is released before the
                        // next line is read.
                        resultadoProduto.close();
                    }
                    // Uses the five-argument constructor, unlike the six-argument one on the
                    // history screen.
                    ClientesPOJO SELECAO = new ClientesPOJO(estruturado, codigoProduto, nomeProduto, qtdCorreta, vlrCorreto);
                    LISTA_RESULTADOS.add(SELECAO);
                }
            } else {
                // An empty document only writes to the log under the semProd tag; the list stays
                // empty and the screen shows no rows.
                Log.e("semProd", "A " + notaCtr + " não tem produtos.", null);
            }
        } finally {
            documentoProduto.close();
        }
        // Attached even when the list is empty, which replaces the interim adapter.
        adapter = new NotaDetalhesAdapter(LISTA_RESULTADOS, this);
        recyclerView.setAdapter(adapter);
    }
}
