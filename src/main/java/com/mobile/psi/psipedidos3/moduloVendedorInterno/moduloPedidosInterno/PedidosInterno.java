/*
 * Hosts an order screen with two swipeable pages, products and other data, under tabs, and titles
 * it from the saved order-type description. Back and the up arrow both go through testaSaida,
 * which reads saved values through DbHelper. An order not yet sent asks for confirmation before
 * leaving. A sent order is checked for zero-priced products and a minimum order value, and, when
 * flex is enabled in shared preferences, for a non-negative flex balance fetched on a background
 * task. Leaving always goes through onSuperBackPressed. Changing pages hides the keyboard.
 */
package com.mobile.psi.psipedidos3.moduloVendedorInterno.moduloPedidosInterno;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ToxicBakery.viewpager.transforms.CubeOutTransformer;
import com.google.android.material.tabs.TabLayout;
import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeDados.SharedPrefe;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;
import com.mobile.psi.psipedidos3.moduloVendedorInterno.DatabaseInterna;

import java.util.Arrays;
import java.util.Objects;

public class PedidosInterno extends AppCompatActivity {
    /**
     * One helper instance, shared by the menu handler and the exit checks.
     */
    BancoDeFuncoes bf = new BancoDeFuncoes();

    //OBJETOS CLASSES
    private DbHelper mydb;

    //VARIAVEIS COM VALORES GLOBAIS
    private boolean temCalculoFlex;
    /**
     * pedidoCTR is set once in onCreate and used only to read the order total for the
     * minimum-value check. descricaoTipo builds the action bar title.
     */
    private String pedidoCTR, descricaoTipo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedidos_interno);

        ViewPager viewPager = findViewById(R.id.viewpagerPedidosInterno);

        SharedPrefe.inicializaSharedPreferences(this);
        // Read once at creation. testaSaida uses it to decide whether to run the flex check.
        temCalculoFlex=SharedPrefe.leituraBooleanSD("UTILIZAFLEX",false);

        mydb = DbHelper.getInstance(this);
        // A fixed control value. It is the one passed to retornaTotalPedido in testaSaida.
        pedidoCTR="1000000";
        descricaoTipo = mydb.recebeValorSalvo(getString(R.string.TipoDescricao));

        PedidosInterno.pedidosInternoAdapter adapter =new PedidosInterno.pedidosInternoAdapter(this, getSupportFragmentManager());

        viewPager.setAdapter(adapter);
        // The first argument reverses the drawing order of pages, which the cube animation uses to
        // draw the pages in the right order.
        viewPager.setPageTransformer(true, new CubeOutTransformer());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Hides the soft keyboard so it does not stay open over the newly selected page.
                final BancoDeFuncoes bf = new BancoDeFuncoes();
                bf.retiraTeclado(PedidosInterno.this);
                Perdefoco();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        TabLayout tabLayout=findViewById(R.id.tabsPedidosInterno);
        // The tab labels come from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            // Capitalises only the first letter, so "VENDA" becomes "Pedido - Venda".
            // descricaoTipo must be non-empty here, or substring(0, 1) throws.
            ab.setTitle("Pedido - "+descricaoTipo.substring(0, 1).toUpperCase()+descricaoTipo.substring(1).toLowerCase());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_versao, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow takes the same exit checks as back. Returning true stops the default up
        // navigation.
        if (item.getItemId() == android.R.id.home) {
            testaSaida();
            return true;
        }
        // After showing the update notes, control falls through to the superclass handler.
        if(item.getItemId()==R.id.versaoAtualSistema){
            bf.montaAlertDialogNotasDeAtualizacao(this);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Does not call super directly. Only testaSaida decides, through onSuperBackPressed, when
        // the activity really closes.
        testaSaida();
    }

    public void testaSaida(){
        mydb = DbHelper.getInstance(this);
        final boolean pedidoEnviado;
        // Only the exact saved value "SIM" counts as sent. Any other value, including empty, leads
        // to the confirmation dialog.
        pedidoEnviado = mydb.recebeValorSalvo(getString(R.string.PedidoEnviado)).equals("SIM");
        if(!pedidoEnviado){
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = getLayoutInflater();
            View customLayout = inflater.inflate(R.layout.alertbuilder_estilo, null);

            final TextView texto =customLayout.findViewById(R.id.builderTexto);
            TextView botaoEsquerdo =customLayout.findViewById(R.id.builderBotaoEsquerdo);
            TextView botaoDireito =customLayout.findViewById(R.id.builderBotaoDireito);

            final String textoCampo="O Pedido não foi salvo.\nDeseja sair ?";

            texto.setText(textoCampo);

            // Not cancelable, so only the two custom buttons close the dialog.
            builder.setView(customLayout)
                    .setCancelable(false);
            final AlertDialog alert = builder.create();
            // A transparent window background lets the custom layout's own shape show, with no
            // default dialog frame.
            Objects.requireNonNull(alert.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alert.show();

            botaoEsquerdo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alert.dismiss();
                }
            });
            botaoDireito.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Confirming the exit clears the selected order and sets the old-order control
                    // flag before leaving.
                    mydb.salvaValor(getString(R.string.SelecaoModuloPedidos),"");

                    //SALVA O VALOR DE controle
                    mydb.salvaValor("CONTROLEPEDIDOANTIGO", "1");

                    alert.dismiss();
                    onSuperBackPressed();
                }
            });
        }else{
            String ctrPedido =mydb.recebeValorSalvo(getString(R.string.SelecaoModuloPedidos));
            // A true result blocks the exit below and shows a warning.
            boolean produtoZerado = mydb.verificaValorProduto(ctrPedido);
            mydb.getNomeDatabase();
            String tipoPedido=mydb.retornaTipoPedido(ctrPedido);
            boolean pedidoMinimo=true;
            String pedidoMinimoValor= bf.formataPreco(mydb.getIdPedidoMinimo());
            // A minimum is applied only when the formatted minimum is above zero. A zero minimum
            // skips the check completely.
            if(bf.valorMaiorPSi(pedidoMinimoValor,"0")){
                SharedPrefe.inicializaSharedPreferences(this);
                // A comma-separated list of the order types the minimum applies to. With "1,3" and
                // tipoPedido "3" it applies. Tokens must match exactly, so a space after a comma
                // stops a match.
                String tipoPedidoMinimo=SharedPrefe.leituraStringSD("TIPO_PEDIDO_MINIMO_INTERNO","");
                String vlTot=mydb.retornaTotalPedido(pedidoCTR);

                //VERIFICA SE TEM PEDIDO MINIMO A SER APLICADO
                if(Arrays.asList(tipoPedidoMinimo.split(",")).contains(tipoPedido)&&bf.valorMaiorPSi(pedidoMinimoValor,vlTot)&&!bf.valorIgualPSi(mydb.retornaTotalPedido(pedidoCTR),"0")){
                    pedidoMinimo=false;
                }
            }

            // Both warnings can appear together. Either one keeps the user on the screen.
            if(produtoZerado||!pedidoMinimo){
                if(produtoZerado){
                    bf.montaAlertDialogBasico(this,"Produtos com preço zerado");
                }

                if(!pedidoMinimo){
                    bf.montaAlertDialogBasico(this,"Valor do pedido mínimo é de "+pedidoMinimoValor+" Reais");
                }
            }else if(!temCalculoFlex){
                // All checks passed and flex is not used, so the order-control value is cleared
                // and the activity closes.
                mydb.salvaValor(getString(R.string.PedidoControle),"");
                onSuperBackPressed();
            }

            // Runs only when the checks above passed. The balance arrives later, in
            // valorRetorno, on the main thread.
            if(temCalculoFlex&&!produtoZerado&&pedidoMinimo){
                new DatabaseInterna.retornaFlexDisponivelInterno(this,"0",pedidoEnviado, new DatabaseInterna.retornaFlexDisponivelInterno.AsyncResposta() {
                    @Override
                    public void valorRetorno(String flexDisponivel) {

                        // A flex balance of zero or more lets the user leave and clears the
                        // control values. A negative balance keeps the user here with a message.
                        if(bf.valorMaiorIgualPSi(flexDisponivel,"0")){
                            mydb.salvaValor(getString(R.string.PedidoControle),"");

                            //SALVA O VALOR DE controle
                            mydb.salvaValor("CONTROLEPEDIDOANTIGO", "1");

                            onSuperBackPressed();
                        }else{
                            bf.montaAlertDialogBasico(PedidosInterno.this,"Valor do Flex precisa estar positivo.");
                        }
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * Gives access to the inherited back behaviour, which onBackPressed hides behind the exit
     * checks.
     */
    public void onSuperBackPressed() {
        super.onBackPressed();
    }

    private void Perdefoco() {
        final BancoDeFuncoes bf = new BancoDeFuncoes();
        bf.retiraTeclado(PedidosInterno.this);
    }

    private class pedidosInternoAdapter extends FragmentPagerAdapter {
        /**
         * Titles and fragments share indexes, and the page count is the length of frags.
         */
        private final String[] titles = new String[2];
        private final Fragment[] frags =new Fragment[titles.length];

        private pedidosInternoAdapter(Context context, FragmentManager fm) {
            // Only the visible page's fragment reaches the resumed state. The other page stays at
            // most started.
            super(fm,FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

            Resources resources = context.getResources();

            frags[0] = new PedidoInterno1ProdutosFragment();
            frags[1] = new PedidoInterno2OutrosDadosFragment();

            titles[0] = resources.getString(R.string.pedidosFragment_Produtos);
            titles[1] = resources.getString(R.string.pedidosFragment_OutrosDados);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return frags[position];
        }

        @Override
        public int getCount() {
            return frags.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After recreation the FragmentManager can hand back an existing fragment without
            // calling getItem. Storing what super returns keeps frags pointing at the fragments
            // actually shown.
            frags[position] = (Fragment) super.instantiateItem(container, position);
            return frags[position];
        }
    }
}
