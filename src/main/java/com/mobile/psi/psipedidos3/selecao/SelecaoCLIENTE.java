/*
 * Lets the user pick a client from the local database, either by words matched against the name
 * and trade name (optionally limited to one city) or by a prefix of the client code. Typing is
 * debounced: each edit cancels the pending Runnable and reposts it one second later, and the
 * Runnable reads ctrPesquisa to choose the search method. The city filter comes from the stored
 * key "CIDADE_CONTROLE", which atualizaSelect loads into controleMunicipio on every resume. Both
 * search methods read that field and rebuild LISTA_RESULTADOS and the adapter. Tapping a card
 * saves the client, hands its code to ClientesViewModel, sets result code 1 and finishes.
 */
package com.mobile.psi.psipedidos3.selecao;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BasicoAdapter;
import com.mobile.psi.psipedidos3.moduloClientes.ClientesViewModel;

import java.util.ArrayList;
import java.util.List;

public class SelecaoCLIENTE extends AppCompatActivity {


    /**
     * Shared helper for stripping accents, showing the keyboard and the release notes dialog;
     * Perdefoco builds its own instance rather than using this one.
     */
    private BancoDeFuncoes utilitarios = new BancoDeFuncoes();

    //COMPONENTES DA TELA
    private TextView pesquisaEditText, municipioEditText;
    private Button selecaoControle, removeMunicipio;
    /**
     * false means name/trade-name search with the city row visible; true means code-prefix search.
     * The Runnable reads it when it runs, not when it is posted.
     */
    private boolean ctrPesquisa;
    private LinearLayout  selecaoMunicipio;
    // LISTA DE RESULTADOS
    private RecyclerView recyclerView;
    /**
     * Starts as a BasicoAdapter so the RecyclerView has an adapter before any search. It is then
     * replaced by a new SelecaoClienteAdapter after each search that returns rows, and the
     * clear-and-notify calls go to whichever adapter is current at that moment.
     */
    private RecyclerView.Adapter adapter;
    /**
     * Null until the first search, then reassigned to a fresh list by every search. The card click
     * listeners read this field at click time, so a position indexes the list the current adapter
     * was built from.
     */
    private List<SelecaoPOJO> LISTA_RESULTADOS;
    //VARIAVEIS PARA PESQUISA ENQUANTO DIGITA
    long delay = 1000; // 1 seconds after user stops typing
    long ultima_edicao_texto = 0;
    /**
     * Created while the activity is being constructed on the main thread, so posted Runnables run
     * on the UI thread, where they may touch views.
     */
    Handler digitacaoHandler = new Handler();

    //VARIAVEL DE CONTROLE PARA PEGAR CIDADE
    private String controleMunicipio;

    //BANCO DE DADOS
    private DbHelper mydb;

    //VIEWMODEL
    ClientesViewModel model = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selecao_cliente);

        pesquisaEditText = findViewById(R.id.selecaoCliente_pesquisaa);
        selecaoControle = findViewById(R.id.selecaoCLientes_pesquisaControle);
        ctrPesquisa = false;
        selecaoControle.setOnClickListener(btnPesquisaControle);
        selecaoMunicipio = findViewById(R.id.selecaoMunicipioLinearLayout);
        municipioEditText = findViewById(R.id.selecaoCliente_municipio);
        removeMunicipio = findViewById(R.id.botaoRemoveMunicipio);
        municipioEditText.setOnClickListener(btnSelecionarCidade);
        removeMunicipio.setOnClickListener(btnRemoveMunicipio);

        // Scoped to this activity; it is only used when a card is clicked.
        model = ViewModelProviders.of(this).get(ClientesViewModel.class);

        TextView textoSemValor = findViewById(R.id.selecaoCliente_textoSemValor);

        mydb = DbHelper.getInstance(this);
        controleMunicipio = "";

        ActionBar ab = getSupportActionBar();
        if (ab != null)
        {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(getString(R.string.pesquisaClientes));
            // The empty-result text is only set when an action bar exists.
            textoSemValor.setText(getString(R.string.pesquisaSemCliente));
        }



        recyclerView =  findViewById(R.id.selecaoCliente_recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BasicoAdapter();
        recyclerView.setAdapter(adapter);

        pesquisaEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            //aqui ele faz remocao de tarefas pendentes do handler
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Each keystroke cancels the search still pending. For example, with edits at t=0
                // and t=300 ms, only the Runnable posted at 300 survives, and it runs at about
                // 1300 ms.
                digitacaoHandler.removeCallbacks(usuario_parou_digitar);
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                //sem texto de pesquisa e sem municipio: limpa a lista
                if ( ( pesquisaEditText.getText().toString().trim().equals("") ) && ( controleMunicipio.equals("") ) )
                {
                    if ( LISTA_RESULTADOS != null )
                    {
                        LISTA_RESULTADOS.clear();
                        adapter.notifyDataSetChanged();
                    }
                } else {

                    //aqui ele é como se estivesse emitindo um sinal para iniciar uma tarefa com 1 segundo
                    // ps.:OBSERVAÇÃO O ENVIO DE SINAL E RESOLVIDO CASO DIGITE ELE FICA ZERANDO A TAREFA
                    //ATÉ O USUARIO PARAR DE DIGITAR
                    ultima_edicao_texto = System.currentTimeMillis();
                    //aqui ele pede uma tarefa para ser operada ( metodo usuario_parou_digitar )
                    digitacaoHandler.postDelayed(usuario_parou_digitar, delay);
                }
            }
        });


    }

    private final Runnable usuario_parou_digitar = new Runnable() {
        @Override
        public void run() {
            // Runs the search only if more than delay minus 500 ms has passed since the last edit.
            // A post at t=0 runs near t=1000, and 1000 > 0 + 1000 - 500 holds.
            if (System.currentTimeMillis() > (ultima_edicao_texto + delay - 500)) {
                if (ctrPesquisa)
                {
                    // Code mode passes the trimmed text as a prefix for the client code.
                    tipoSelecaoClientesControle(pesquisaEditText.getText().toString().trim());
                } else {
                    // Name mode; an empty text still searches when a city is set.
                    tipoSelecaoClientes(pesquisaEditText.getText().toString().trim());
                }
            }
        }
    };


    private final View.OnClickListener btnPesquisaControle = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            // Clears the city only in memory. The stored "CIDADE_CONTROLE" is kept, so the next
            // atualizaSelect on resume restores it. It is cleared before setText so the watcher
            // sees both values empty and clears the list.
            controleMunicipio = "";
            if (!ctrPesquisa)
            {
                pesquisaEditText.setText("");
                // 2 is InputType.TYPE_CLASS_NUMBER, so code mode opens a numeric keyboard. The
                // green background marks the mode and the city row is hidden, because code search
                // ignores the city.
                pesquisaEditText.setInputType(2);
                selecaoControle.setBackground(ContextCompat.getDrawable(SelecaoCLIENTE.this, R.drawable.botao_bordas_redondas_verde));
                selecaoMunicipio.setVisibility(View.GONE);
                ctrPesquisa = true;
            } else {
                pesquisaEditText.setText("");
                // 1 is InputType.TYPE_CLASS_TEXT, restoring text input and the city row for name
                // search.
                pesquisaEditText.setInputType(1);
                selecaoControle.setBackground(ContextCompat.getDrawable(SelecaoCLIENTE.this, R.drawable.botao_bordas_redondas));
                selecaoMunicipio.setVisibility(View.VISIBLE);
                ctrPesquisa = false;
            }
        }
    };


    private final View.OnClickListener btnSelecionarCidade = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            // Opens the city picker without asking for a result. When this screen comes back,
            // onResume calls atualizaSelect, which rereads "CIDADE_CONTROLE".
            Intent i = new Intent(SelecaoCLIENTE.this, SelecaoCIDADE.class);
            startActivity(i);
        }
    };

    private final View.OnClickListener btnRemoveMunicipio = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // Erases the stored city, then atualizaSelect takes the empty branch, resetting the
            // hint and the search text.
            mydb.salvaValor("CIDADE_CONTROLE", "");
            atualizaSelect();
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // INFLA O MENU, ADICIONANDO ITEM NA ACTION BAR SE ESTIVER DISPONIVEL
        getMenuInflater().inflate(R.menu.menu_versao, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first start too, so any city left stored from earlier is applied right away.
        atualizaSelect();
    }

    private void atualizaSelect()
    {
        // Assigned before the setText calls below, so any watcher callback they trigger sees the
        // current city.
        controleMunicipio = mydb.recebeValorSalvo("CIDADE_CONTROLE");
        if (controleMunicipio.equals(""))
        {
            pesquisaEditText.setText("");
            municipioEditText.setHint(R.string.cidadeHint);
            // Shows the keyboard only when the field is not already focused.
            if (!pesquisaEditText.isFocused())
            {
                utilitarios.mostraTeclado(pesquisaEditText, this);
            }
        } else {
            // Looks up the city name for the stored code and shows it as the hint of the city
            // field. If no row matches, the hint is left as it was.
            Cursor resultado = mydb.selectCMPPSi(new String[]{
                    "cidade"
            }, new String[]{
                    "Cid_nome"
            }, "Cid_controle=? ",
                    new String[]{
                            controleMunicipio
                    }, null);
            try {
                if (resultado.getCount() > 0) {
                    resultado.moveToFirst();
                    pesquisaEditText.setText("");
                    municipioEditText.setHint(resultado.getString(resultado.getColumnIndex("Cid_nome")));
                }
            } finally {
                resultado.close();
            }
            // An empty search with a city set lists every client of that city. Perdefoco then
            // hides the keyboard so the list is visible.
            tipoSelecaoClientes("");
            Perdefoco();
        }
    }


    /**
     * Builds a LIKE filter on the accent-free name and trade-name columns from up to four words,
     * optionally restricted to controleMunicipio, then fills LISTA_RESULTADOS and a new adapter.
     */
    private void tipoSelecaoClientes(String valorPesquisa)
    {
        // Empties the old list and notifies the adapter still showing it before the field points
        // to a new list.
        if ( LISTA_RESULTADOS != null ) {
            LISTA_RESULTADOS.clear();
            adapter.notifyDataSetChanged();
        }

        LISTA_RESULTADOS = new ArrayList<>();
        mydb = DbHelper.getInstance(this);

        String where = "";
        int tamanhoLike = 0;
        ArrayList <String> palavrasPesquisa = new ArrayList<String>();
        ArrayList <String> likeValores = new ArrayList<String>();

        // With neither text nor city, where stays "" and Like gets length 0.
        if ( ( !valorPesquisa.trim().equals("") ) || ( !controleMunicipio.equals("") ) )
        {
            int copyPosicaoInicial = 0;
            // Splits on single spaces and trims each piece. For "joao da silva", i=4 adds "joao",
            // i=7 adds "da", and the tail after the loop adds "silva". Accents are stripped so
            // values match the _sem_acento columns.
            for (int i = 0; i < valorPesquisa.length(); i++)
            {
                if ( valorPesquisa.charAt(i) == ' ' )
                {
                    palavrasPesquisa.add(utilitarios.retiraAcento(valorPesquisa.substring(copyPosicaoInicial, i).trim()));
                    copyPosicaoInicial = i;
                }
            }
            // Exactly one of these two blocks runs: it adds the last word, or the whole text when
            // there is no space.
            if (copyPosicaoInicial > 0)
            {
                palavrasPesquisa.add(utilitarios.retiraAcento(valorPesquisa.substring(copyPosicaoInicial, valorPesquisa.length()).trim()));
            }
            if(copyPosicaoInicial == 0)
            {
                palavrasPesquisa.add(utilitarios.retiraAcento(valorPesquisa.substring(copyPosicaoInicial, valorPesquisa.length()).trim()));
            }

            String whereNomeOpc = "";
            String whereFantasiaOpc = "";
            // The city condition is put before the name part and after the trade-name part of the
            // where clause.
            if (!controleMunicipio.equals("")) {
                whereNomeOpc = "Cds_cd_cidade" + "= '" + controleMunicipio + "' AND ";
                whereFantasiaOpc = " AND " + "Cds_cd_cidade" + "= '" + controleMunicipio + "' ";
            }
            String whereNome = "Cds_nome_sem_acento" + " LIKE ? ";
            String whereFantasia =  "Cds_fantasia_sem_acento" + " LIKE ? ";
            if ( palavrasPesquisa.size() > 0 ) {
                // Each word adds one LIKE per column. The values list the name words first, then
                // the same words for the trade name, matching the order of the placeholders. For
                // two words "joao silva", likeValores becomes joao, silva, joao, silva.
                switch (palavrasPesquisa.size()) {
                    case 1:
                        where = whereNomeOpc+whereNome + " OR " + whereFantasia + whereFantasiaOpc;
                        likeValores.add(palavrasPesquisa.get(0));
                        likeValores.add(palavrasPesquisa.get(0));
                        break;
                    case 2:
                        where = whereNomeOpc+whereNome + " AND " + whereNome + " OR " + whereFantasia + " AND " + whereFantasia + whereFantasiaOpc;
                        likeValores.add(palavrasPesquisa.get(0));
                        likeValores.add(palavrasPesquisa.get(1));
                        likeValores.add(palavrasPesquisa.get(0));
                        likeValores.add(palavrasPesquisa.get(1));
                        break;
                    case 3:
                        where = whereNomeOpc+whereNome + " AND " + whereNome + " AND " + whereNome + " OR " + whereFantasia + " AND " + whereFantasia + " AND " + whereFantasia + whereFantasiaOpc;
                        likeValores.add(palavrasPesquisa.get(0));
                        likeValores.add(palavrasPesquisa.get(1));
                        likeValores.add(palavrasPesquisa.get(2));
                        likeValores.add(palavrasPesquisa.get(0));
                        likeValores.add(palavrasPesquisa.get(1));
                        likeValores.add(palavrasPesquisa.get(2));
                        break;
                    case 4:
                        where = whereNomeOpc + whereNome + " AND " + whereNome + " AND " + whereNome + " AND " + whereNome + " OR " + whereFantasia + " AND " + whereFantasia + " AND " + whereFantasia + " AND " + whereFantasia + whereFantasiaOpc;
                        likeValores.add(palavrasPesquisa.get(0));
                        likeValores.add(palavrasPesquisa.get(1));
                        likeValores.add(palavrasPesquisa.get(2));
                        likeValores.add(palavrasPesquisa.get(3));
                        likeValores.add(palavrasPesquisa.get(0));
                        likeValores.add(palavrasPesquisa.get(1));
                        likeValores.add(palavrasPesquisa.get(2));
                        likeValores.add(palavrasPesquisa.get(3));
                        break;
                    // More than four words: only the first four are used, exactly as in case 4.
                    default:
                        where = whereNomeOpc + whereNome + " AND " + whereNome + " AND " + whereNome + " AND " + whereNome + " OR " + whereFantasia + " AND " + whereFantasia + " AND " + whereFantasia + " AND " + whereFantasia + whereFantasiaOpc;
                        likeValores.add(palavrasPesquisa.get(0));
                        likeValores.add(palavrasPesquisa.get(1));
                        likeValores.add(palavrasPesquisa.get(2));
                        likeValores.add(palavrasPesquisa.get(3));
                        likeValores.add(palavrasPesquisa.get(0));
                        likeValores.add(palavrasPesquisa.get(1));
                        likeValores.add(palavrasPesquisa.get(2));
                        likeValores.add(palavrasPesquisa.get(3));
                        break;
                }
                tamanhoLike = likeValores.size();
            }
        }

        String[] Like = new String[tamanhoLike];

        // An empty search sends null arguments. Its placeholders are replaced below by a where
        // clause that filters by city only.
        if (valorPesquisa.equals(""))
        {
            Like = null;
        } else {
            for ( int i = 0; i < likeValores.size(); i++ ) {
                // Wraps each word for substring matching, so "silva" becomes "%silva%".
                Like[i] = "%" + likeValores.get(i) + "%";
            }
        }

        if ((!controleMunicipio.equals("")) && (valorPesquisa.equals(""))) {
            where = "Cds_cd_cidade" + "= '" + controleMunicipio + "' ";
        }

        // Column order here matches the SelecaoPOJO constructor arguments read below.
        Cursor resultado = mydb.selectCMPPSi(new String[]{
                "cadastro"
        }, new String[]{
                "Cds_controle",
                "Cds_nome",
                "Cds_fantasia",
                "Cds_documento1",
                "Cds_fone1",
                "Cds_endereco",
                "Cds_bairro",
                "Cds_cd_cidade"
        }, where, Like, null);
        try {
            while (resultado.moveToNext()) {
                String temAtraso;
                // Queries the overdue state per client: "SIM" when there is a value in arrears,
                // otherwise an empty string.
                if (mydb.clienteComValorEmAtraso(resultado.getString(resultado.getColumnIndex("Cds_controle")))) {
                    temAtraso = "SIM";
                } else {
                    temAtraso = "";
                }
                SelecaoPOJO SELECAO = new SelecaoPOJO(
                resultado.getString(resultado.getColumnIndex("Cds_controle")),
                resultado.getString(resultado.getColumnIndex("Cds_nome")),
                resultado.getString(resultado.getColumnIndex("Cds_fantasia")),
                resultado.getString(resultado.getColumnIndex("Cds_documento1")),
                resultado.getString(resultado.getColumnIndex("Cds_fone1")),
                resultado.getString(resultado.getColumnIndex("Cds_endereco")),
                resultado.getString(resultado.getColumnIndex("Cds_bairro")),
                resultado.getString(resultado.getColumnIndex("Cds_cd_cidade")),
                temAtraso
                );
                LISTA_RESULTADOS.add(SELECAO);
            }
        } finally {
            resultado.close();
        }

        // A new adapter is built over the filled list in "EXTERNO" mode. With no rows the
        // RecyclerView is hidden instead.
        if (LISTA_RESULTADOS.size() > 0)
        {
            recyclerView.setVisibility(View.VISIBLE);
            adapter = new SelecaoClienteAdapter(LISTA_RESULTADOS, this, "EXTERNO", new SelecaoClienteAdapter.MyAdapterListener() {
                @Override
                public void cliqueCardview(View v, int position)
                {
                    // Hides the keyboard, stores the chosen value under the SelecaoModuloClientes
                    // key, and passes it with its colaboradorPedido value to the view model before
                    // closing.
                    Perdefoco();
                    mydb = DbHelper.getInstance(SelecaoCLIENTE.this);
                    mydb.salvaValor(getString(R.string.SelecaoModuloClientes), LISTA_RESULTADOS.get(position).getmCampo1());
                    model.salvaCodigo(SelecaoCLIENTE.this, LISTA_RESULTADOS.get(position).getmCampo1(), mydb.colaboradorPedido(LISTA_RESULTADOS.get(position).getmCampo1()));
                    // Result code 1 reaches the caller, with an empty Intent.
                    setResult(1, new Intent());
                    finish();
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Code mode: matches Cds_controle by prefix, so "12" becomes "12%" and matches 12, 120, 1234.
     * The city filter does not apply.
     */
    private void tipoSelecaoClientesControle(String valorPesquisa)
    {
        if ( LISTA_RESULTADOS != null )
        {
            LISTA_RESULTADOS.clear();
            adapter.notifyDataSetChanged();
        }

        LISTA_RESULTADOS = new ArrayList<>();
        mydb = DbHelper.getInstance(this);

        String where =  "Cds_controle"+" LIKE ? ";

        // An empty code runs no query, leaving the list empty and the RecyclerView hidden.
        if (!valorPesquisa.trim().equals(""))
        {
            Cursor resultado = mydb.selectCMPPSi(new String[]{
                    "cadastro"
            }, new String[]{
                    "Cds_controle",
                    "Cds_nome",
                    "Cds_fantasia",
                    "Cds_documento1",
                    "Cds_fone1",
                    "Cds_endereco",
                    "Cds_bairro",
                    "Cds_cd_cidade"
            }, where, new String[]{valorPesquisa + "%"}, null);
            try
            {
                while (resultado.moveToNext())
                {
                    String temAtraso;
                    if (mydb.clienteComValorEmAtraso(resultado.getString(resultado.getColumnIndex("Cds_controle")))) {
                        temAtraso = "SIM";
                    } else {
                        temAtraso = "";
                    }
                    SelecaoPOJO SELECAO = new SelecaoPOJO(
                    resultado.getString(resultado.getColumnIndex("Cds_controle")),
                    resultado.getString(resultado.getColumnIndex("Cds_nome")),
                    resultado.getString(resultado.getColumnIndex("Cds_fantasia")),
                    resultado.getString(resultado.getColumnIndex("Cds_documento1")),
                    resultado.getString(resultado.getColumnIndex("Cds_fone1")),
                    resultado.getString(resultado.getColumnIndex("Cds_endereco")),
                    resultado.getString(resultado.getColumnIndex("Cds_bairro")),
                    resultado.getString(resultado.getColumnIndex("Cds_cd_cidade")),
                    temAtraso
                    );
                    LISTA_RESULTADOS.add(SELECAO);
                }
            } finally {
                resultado.close();
            }
        }

        if (LISTA_RESULTADOS.size() > 0)
        {
            recyclerView.setVisibility(View.VISIBLE);
            adapter = new SelecaoClienteAdapter(LISTA_RESULTADOS, this, "EXTERNO", new SelecaoClienteAdapter.MyAdapterListener() {
                @Override
                public void cliqueCardview(View v, int position)
                {
                    Perdefoco();
                    mydb = DbHelper.getInstance(SelecaoCLIENTE.this);
                    mydb.salvaValor(getString(R.string.SelecaoModuloClientes), LISTA_RESULTADOS.get(position).getmCampo1());
                    model.salvaCodigo(SelecaoCLIENTE.this, LISTA_RESULTADOS.get(position).getmCampo1(), mydb.colaboradorPedido(LISTA_RESULTADOS.get(position).getmCampo1()));
                    setResult(1, new Intent());
                    finish();
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }


    // CONTROLA A TOOLBAR
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        // CLICOU NA SETA DA ACTION BAR PARA VOLTAR PARA ACTIVITY
        if (item.getItemId() == android.R.id.home)
        {
            // simulando o pressionar do botao BACK do android
            onSuperBackPressed();
            // Returning true handles the up arrow here without calling super.
            return true;
        } else if (item.getItemId() == R.id.versaoAtualSistema)
        {
            // After showing the release notes dialog, falls through to super.
            utilitarios.montaAlertDialogNotasDeAtualizacao(this);
        }

        return super.onOptionsItemSelected(item);

    }



    @Override
    public void onBackPressed()
    {
        // Routes the system back button through the same path as the up arrow, so the keyboard is
        // hidden in both cases.
        onSuperBackPressed();
    }

    // FUNCAO PARA TRATAR BACK DA TOOLBAR
    public void onSuperBackPressed()
    {
        Perdefoco();
        // Hides the keyboard before the default back handling closes the activity.
        super.onBackPressed();
    }


    /**
     * Hides the soft keyboard and removes focus from the search field, found again by its id.
     */
    private void Perdefoco()
    {
        BancoDeFuncoes utilitarios = new BancoDeFuncoes();
        utilitarios.retiraTeclado(SelecaoCLIENTE.this);
        EditText s01 = findViewById(R.id.selecaoCliente_pesquisaa);
        s01.clearFocus();
    }


}
