/*
 * Lists the entries stored under sd_controle ETAPAINTERNAAAA as cards and opens GerenciaPecas for
 * the one tapped. onCreate builds an empty list and a TipoPedidoAdapter over it, then fills the
 * list from a cursor one row at a time. A tap passes the row's first field and the user control
 * value on to GerenciaPecas. The up button and the back key both end in the same
 * super.onBackPressed call.
 */
package com.mobile.psi.psipedidos3.moduloVendedorInterno.moduloConstrucao;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;
import com.mobile.psi.psipedidos3.moduloPedidos.PedidosPOJO;
import com.mobile.psi.psipedidos3.moduloPedidos.TipoPedidoAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class EtapasConstrucao extends AppCompatActivity {
    private String controleUsuario;

    BancoDeFuncoes bf = new BancoDeFuncoes();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etapas_construcao);

        // The key is the trimmed resource string. requireNonNull throws if the activity was
        // started with no extras at all, while a missing key just leaves the value null.
        controleUsuario = Objects.requireNonNull(getIntent().getExtras()).getString(getString(R.string.iden_usuarioControle).trim());

        DbHelper mydb = DbHelper.getInstance(this);
        bf.requestCameraPermissions(this);

        RecyclerView recyclerView = findViewById(R.id.etapasConstrucao_recyclerview);
        recyclerView.setHasFixedSize(true);
        final RecyclerView.LayoutManager lm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(lm);

        final List<PedidosPOJO> LISTA_ETAPAS = new ArrayList<>();
        // The listener indexes LISTA_ETAPAS, which is the same list the adapter shows, so a tapped
        // position maps straight to its row.
        final TipoPedidoAdapter adapter = new TipoPedidoAdapter(LISTA_ETAPAS, EtapasConstrucao.this, new TipoPedidoAdapter.MyAdapterListener() {
            @Override
            public void cliqueCardview(View v, int position) {

                Intent i = new Intent(EtapasConstrucao.this, GerenciaPecas.class);
                i.putExtra(getString(R.string.iden_etapaControle), LISTA_ETAPAS.get(position).getmCampo1());
                i.putExtra(getString(R.string.iden_usuarioControle), controleUsuario);
                startActivity(i);
            }
        });
        recyclerView.setAdapter(adapter);

        String identificador = "ETAPAINTERNAAAA";

        String[] colunasRetorno = {"salvaDados"};
        String[] indetificadoresColunas = {"sd_campo1", "sd_campo2"};
        String Where = "sd_controle='"+identificador+"' ";

        // A null cursor or one with no rows leaves the list empty and the screen blank.
        Cursor resultado = mydb.selectCMPPSi(colunasRetorno, indetificadoresColunas, Where, null, null);

        try{

            if(resultado != null && resultado.getCount() > 0){
                while(resultado.moveToNext()){

                    PedidosPOJO SELECAO = new PedidosPOJO(
                            resultado.getString(resultado.getColumnIndex("sd_campo1")),
                            resultado.getString(resultado.getColumnIndex("sd_campo2")));
                    LISTA_ETAPAS.add(SELECAO);
                    // Notifying once per row keeps the adapter's count in step with the list. With
                    // three rows the adapter is told of insertions at 0, 1 and 2.
                    adapter.notifyItemInserted(LISTA_ETAPAS.size() - 1);

                }
            }

        }finally {
            if(resultado != null){
                resultado.close();
            }
        }

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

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
     * This is the shared exit path. It calls the framework's back behavior directly, because
     * calling onBackPressed here would re-enter the override above and loop.
     */
    public void onSuperBackPressed() {
        super.onBackPressed();
    }

}
